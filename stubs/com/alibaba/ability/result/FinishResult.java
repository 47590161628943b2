// Stand-in for the ability engine's finish result (com.alibaba.ability.result): the data and the event name.
package com.alibaba.ability.result;

import com.alibaba.fastjson.JSONObject;

public class FinishResult extends ExecuteResult {
    private final JSONObject data;
    private final String type;

    public FinishResult(JSONObject data, String type) {
        this.data = data;
        this.type = type;
    }

    public FinishResult() {
        this(null, "result");
    }

    public JSONObject getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}
