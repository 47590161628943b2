// Stand-in for fastjson's JSON array (com.alibaba.fastjson.JSONArray): a list of JSON values.
package com.alibaba.fastjson;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
