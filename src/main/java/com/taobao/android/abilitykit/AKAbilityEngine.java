package com.taobao.android.abilitykit;

import androidx.annotation.Nullable;

import com.alibaba.ability.env.AbilityEnv;

import java.util.Map;

/**
 * Runs the kit's abilities by type for one business: the global init config registers the abilities and services, and
 * each call builds its ability from the registered builder.
 */
public class AKAbilityEngine {
    private final AbilityEnv megaEnv;

    public AKAbilityEngine(AbilityEnv megaEnv) {
        this.megaEnv = megaEnv;
    }

    public AbilityEnv getMegaEnv() {
        return megaEnv;
    }

    /** Hands the config on to the global center; what the config leaves unset stays as it was. */
    public static synchronized void initGlobal(AKAbilityGlobalInitConfig config) {
        if (config.abilityKits != null) {
            AKAbilityGlobalCenter.globalAbilityKits.putAll(config.abilityKits);
        }
        if (config.IAbilityRemoteDebugLog != null) {
            AKAbilityGlobalCenter.IAbilityRemoteDebugLog = config.IAbilityRemoteDebugLog;
        }
        if (config.iUTTracker != null) {
            AKAbilityGlobalCenter.iAbilityUTTracker = config.iUTTracker;
        }
        if (config.abilityOpenUrl != null) {
            AKAbilityGlobalCenter.abilityOpenUrl = config.abilityOpenUrl;
        }
        if (config.toolInterface != null) {
            AKAbilityGlobalCenter.toolInterface = config.toolInterface;
        }
        if (config.widgetService != null) {
            AKAbilityGlobalCenter.widgetService = config.widgetService;
        }
    }

    /** Runs the ability of the data's type in this engine; null when no ability of that type is registered. */
    @Nullable
    public AKAbilityExecuteResult executeAbility(AKBaseAbilityData data, AKAbilityRuntimeContext context, AKIAbilityCallback callback) {
        Map<String, AKIBuilderAbility> kits = AKAbilityGlobalCenter.globalAbilityKits;
        AKIBuilderAbility builder = kits.get(data.getAbilityType());
        if (builder == null) {
            return null;
        }
        context.setAbilityEngine(this);
        return builder.build().execute(data, context, callback);
    }
}
