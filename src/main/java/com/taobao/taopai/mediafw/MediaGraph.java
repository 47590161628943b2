/*
 * Declares the id value used when a graph element has no id.
 */
package com.taobao.taopai.mediafw;

public interface MediaGraph {

	public final static int NO_ID = -1;

}
