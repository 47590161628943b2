// Stand-in for the ability interface library's navigator wrapper (com.taobao.android.abilityidl.ability): the apis the app's
// navigator answers (openURL, close), by name.
package com.taobao.android.abilityidl.ability;

import com.alibaba.ability.AbsAbilityWrapper;
import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.ability.result.FinishResult;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class NavigatorAbilityWrapper extends AbsAbilityWrapper<AbsNavigatorAbility> {
    public NavigatorAbilityWrapper(AbsNavigatorAbility impl) {
        super(impl);
    }

    @Override
    public ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback) {
        INavigatorActionEvents events = new INavigatorActionEvents() {
            @Override
            public void onResult(NavigatorActionResult result) {
                JSONObject data = new JSONObject();
                data.put("result", result.result);
                callback.finishCallback(new FinishResult(data, "onResult"));
            }

            @Override
            public void onError(ErrorResult result) {
                callback.errorCallback(result);
            }
        };
        switch (api) {
            case "openURL":
                getAbilityImpl().openURL(context, new NavigatorOpenURLParams(params), events);
                return null;
            case "close":
                getAbilityImpl().close(context, new NavigatorCloseParams(params), events);
                return null;
            default:
                // In this stub only openURL and close reach the implementation; the other apis of
                // AbsNavigatorAbility, such as replace or openExternalURL, end here as
                // apiNotFound.
                return ErrorResult.StandardError.apiNotFound(api);
        }
    }
}
