// Stand-in for the ability engine's call entry (com.alibaba.ability.hub): a page calls an ability by name and api through it.
package com.alibaba.ability.hub;

import com.alibaba.ability.IAbility;
import com.alibaba.ability.InitMgr;
import com.alibaba.ability.InterfaceInjection;
import com.alibaba.ability.MegaUtils;
import com.alibaba.ability.builder.AbilityBuilderBoxMap;
import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.AbilityEnv;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.inject.ILogging;
import com.alibaba.ability.inject.IMonitor;
import com.alibaba.ability.inject.ISwitcher;
import com.alibaba.ability.middleware.IAbilityMiddleware;
import com.alibaba.ability.middleware.IMiddlewareHub;
import com.alibaba.ability.middleware.MiddlewareHubStorage;
import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.ability.result.FinishResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class AbilityHubAdapter {
    private static final String TAG = "Megability";
    private final IAbilityContext context;

    public AbilityHubAdapter(AbilityEnv env) {
        this.context = () -> env;
    }

    /**
     * Runs the call on the main thread when the switcher names the ability or api, on the executor set up at start
     * otherwise (on this thread when none is), and hands an answer given at once to the callback.
     */
    public void asyncCall(String ability, String api, Map<String, Object> params, AbilityCallback callback) {
        Runnable call = () -> {
            ExecuteResult result = syncCall(ability, api, params, callback);
            if (result instanceof ErrorResult) {
                callback.errorCallback((ErrorResult) result);
            } else if (result instanceof FinishResult) {
                callback.finishCallback((FinishResult) result);
            }
        };
        ISwitcher switcher = InterfaceInjection.getSwitcher();
        Executor executor = InitMgr.getExecutor();
        if (switcher != null && (switcher.getMainThreadAbilities().contains(ability) || switcher.getMainThreadApis().contains(api))) {
            MegaUtils.runOnMain(call, 0L);
        } else if (executor != null) {
            executor.execute(call);
        } else {
            call.run();
        }
    }

    /** Runs the call on this thread: the middlewares first, then the ability from the host's hub or a builder box. */
    public ExecuteResult syncCall(String ability, String api, Map<String, Object> params, AbilityCallback callback) {
        Map<String, Object> args = params == null ? Collections.emptyMap() : params;
        IMiddlewareHub middlewareHub = MiddlewareHubStorage.middlewareHub;
        if (middlewareHub != null) {
            for (IAbilityMiddleware middleware : middlewareHub.getMiddlewares(ability, api)) {
                ExecuteResult stopped = middleware.before(ability, api, context, args);
                if (stopped != null) {
                    return stopped;
                }
            }
        }
        IAbilityHub hub = AbilityHubStorage.abilityHub;
        IAbility impl = hub == null ? null : hub.getAbility(ability);
        if (impl == null) {
            impl = AbilityBuilderBoxMap.build(ability);
        }
        ILogging logging = InterfaceInjection.getLogging();
        if (impl == null) {
            if (logging != null) logging.tLogE(TAG, "no ability " + ability);
            return ErrorResult.StandardError.abilityNotFound(ability);
        }
        if (logging != null) logging.tLogI(TAG, "call " + ability + "." + api);
        long start = System.currentTimeMillis();
        ExecuteResult result = impl.execute(api, context, args, callback);
        IMonitor monitor = InterfaceInjection.getMonitor();
        if (monitor != null) {
            LinkedHashMap<String, String> dimensions = new LinkedHashMap<>();
            dimensions.put("ability", ability);
            dimensions.put("api", api);
            dimensions.put("businessID", context.getAbilityEnv().getBusinessID());
            Map<String, Double> measures = Collections.singletonMap("cost", (double) (System.currentTimeMillis() - start));
            monitor.commitStat("call", dimensions, measures);
        }
        return result;
    }
}
