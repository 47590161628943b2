/*
 * Execution result that carries a JSON object; the no-argument form supplies a new, empty
 * JSONObject.
 */
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONObject;

public class AKAbilityFinishedResult extends AKAbilityExecuteResult<JSONObject> {
    public AKAbilityFinishedResult(JSONObject data) {
        super(data);
    }

    public AKAbilityFinishedResult() {
        this(new JSONObject());
    }
}
