/*
 * Holds process-wide static state for the ability kit: the builder map, remote debug log, UT
 * tracker, open-URL implementation, tool interface and widget service. The fields are
 * package-private, so they can be assigned from anywhere in this package. The getters only read
 * them, and only the tool interface gets a default.
 */
package com.taobao.android.abilitykit;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.tbabilitykit.TAKOpenUrlAbilityImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * AK全局中心（部分为全局单例）
 */
public final class AKAbilityGlobalCenter {

    static Map<String, AKIBuilderAbility>  globalAbilityKits = new HashMap<>(0);
    static IAbilityRemoteDebugLog IAbilityRemoteDebugLog = null;
    static AKIUTAbility iAbilityUTTracker = null;
    static TAKOpenUrlAbilityImpl abilityOpenUrl = null;
    static AKAbilityToolInterface toolInterface = null;
    static IWidgetService widgetService;

    public static @NonNull AKAbilityToolInterface getToolInterface() {
        // Installs a default on the first call, so the result is never null. Later calls return
        // that same instance unless the field is reassigned.
        if (toolInterface == null) {
            toolInterface = new AKAbilityToolInterface() {
                @Override
                public @NonNull String adjustedBizID(@Nullable AKAbilityEngine engine) {
                    // With no engine the ID falls back to the fixed kit name; otherwise it comes
                    // from the engine's mega environment.
                    if (engine == null) return "AbilityKit";
                    return engine.getMegaEnv().getBusinessID();
                }
            };
        }
        return toolInterface;
    }

    public static TAKOpenUrlAbilityImpl getAbilityOpenUrl() {
        return abilityOpenUrl;
    }

    public static AKIUTAbility getAbilityUTTracker() {
        return iAbilityUTTracker;
    }

    public static IAbilityRemoteDebugLog getRemoteLog() {
        return IAbilityRemoteDebugLog;
    }

}
