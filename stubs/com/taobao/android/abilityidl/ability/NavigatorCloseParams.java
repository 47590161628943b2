// Stand-in for the ability interface library's close parameters (com.taobao.android.abilityidl.ability): animated, true unless given.
package com.taobao.android.abilityidl.ability;

import com.alibaba.ability.MegaUtils;

import java.util.Map;

public class NavigatorCloseParams {
    public boolean animated;

    public NavigatorCloseParams(Map<String, ?> params) {
        animated = Boolean.parseBoolean(MegaUtils.getStringValue(params, "animated", "true"));
    }
}
