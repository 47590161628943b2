/*
 * Holds one graph page as its DSL name and resolved router URL. Equality compares page names only,
 * so two nodes with the same name are equal even when their URLs differ, and two null names also
 * count as equal.
 */
package com.taobao.taopai.business.bizrouter.grap;

public final class WorkflowNode {
	/**
	 * 对应dsl中WorkFlowData的页面名称描述
	 */
	public String pageName = "";
	/**
	 * 对应路由表中的url
	 */
	public String pageUrl = "";

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else if (obj instanceof WorkflowNode) {
			WorkflowNode one = ((WorkflowNode) obj);
			String pageNameTarget;
			if ((pageNameTarget = one.pageName) != null) {
				return pageNameTarget.equals(pageName);
			} else if ((pageNameTarget = pageName) != null) {
				return pageNameTarget.equals(one.pageName);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
}
