/*
 * Holds parsed workflows by id; WorkflowParser.parse fills the package-visible map directly, and
 * getWorkflow reads it.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * 工作流仓库
 */
public final class WorkflowRepo {
    protected HashMap workflowMap = new HashMap(32);

    @Nullable
    public final Workflow getWorkflow(String action) {
        if (!TextUtils.isEmpty(action)) {
            // Null or empty ids and unknown ids all give null.
            if (workflowMap.containsKey(action)) {
                return (Workflow) workflowMap.get(action);
            }
        }
        return null;
    }
}
