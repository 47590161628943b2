// Stand-in for the ability interface library's open parameters (com.taobao.android.abilityidl.ability): the URL to open.
package com.taobao.android.abilityidl.ability;

import com.alibaba.ability.MegaUtils;

import java.util.Map;

public class NavigatorOpenURLParams {
    public String url;

    public NavigatorOpenURLParams(Map<String, ?> params) {
        url = MegaUtils.getStringValue(params, "url", null);
    }
}
