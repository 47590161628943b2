/*
 * Holds the global settings as an immutable set, filled in through a fluent Builder. Each
 * with-method stores one value and returns the same builder for chaining. build() then copies the
 * builder's references into final fields. The fields match the static fields of
 * AKAbilityGlobalCenter. Any setting that is never given stays null, since nothing here checks
 * values or fills in defaults.
 */
package com.taobao.android.abilitykit;


import com.taobao.android.tbabilitykit.TAKOpenUrlAbilityImpl;

import java.util.HashMap;

/**
 * AKIAbility全局初始化配置
 */
public final class AKAbilityGlobalInitConfig {

    final HashMap<String, AKIBuilderAbility> abilityKits;
    final IAbilityRemoteDebugLog IAbilityRemoteDebugLog;
    final AKIUTAbility iUTTracker;
    final TAKOpenUrlAbilityImpl abilityOpenUrl;
    final AKAbilityToolInterface toolInterface;
    final IWidgetService widgetService;

    /**
     * Package-private, so instances come from Builder.build(). The map reference is shared with
     * the builder and not copied, so later changes to that map show through in the config.
     */
    AKAbilityGlobalInitConfig(AKAbilityGlobalInitConfig.Builder builder) {
        this.abilityKits = builder.abilityKits;
        this.IAbilityRemoteDebugLog = builder.IAbilityRemoteDebugLog;
        this.iUTTracker = builder.iUTTracker;
        this.abilityOpenUrl = builder.abilityOpenUrl;
        this.toolInterface = builder.toolInterface;
        this.widgetService = builder.widgetService;
    }

    public static final class Builder {

        private HashMap<String, AKIBuilderAbility> abilityKits;
        private IAbilityRemoteDebugLog IAbilityRemoteDebugLog;
        private AKIUTAbility iUTTracker;
        private TAKOpenUrlAbilityImpl abilityOpenUrl;
        private AKAbilityToolInterface toolInterface;
        private IWidgetService widgetService;


        /**
         * Can be called more than once; each call makes a new config from the builder's current
         * values. Setters called afterwards do not change configs that were already built.
         */
        public final AKAbilityGlobalInitConfig build() {
            return new AKAbilityGlobalInitConfig(this);
        }

        /**
         * 全局单例Ability - Kit
         */
        public final AKAbilityGlobalInitConfig.Builder withGlobalAbilityKitMap(HashMap<String, AKIBuilderAbility> abilityKits) {
            // Stores the caller's own map object. A null map is accepted and passed on to the
            // config as is.
            this.abilityKits = abilityKits;
            return this;
        }

        /** 远程调试能力 */
        public final Builder withAbilityRemoteDebugLog(IAbilityRemoteDebugLog IAbilityRemoteDebugLog) {
            this.IAbilityRemoteDebugLog = IAbilityRemoteDebugLog;
            return this;
        }

        /** 全局UT追踪 */
        public final Builder withAbilityUTTracker(AKIUTAbility iUTTracker) {
            this.iUTTracker = iUTTracker;
            return this;
        }

        /**
         * 全局打开Url的能力实现
         */
        public final Builder withAbilityOpenUrl(TAKOpenUrlAbilityImpl abilityOpenUrl) {
            this.abilityOpenUrl = abilityOpenUrl;
            return this;
        }

        /**
         * 基本功能接口
         * <p>详见{@link AKAbilityToolInterface}</p>
         */
        public final Builder withToolInterface(AKAbilityToolInterface toolInterface) {
            this.toolInterface = toolInterface;
            return this;
        }

        public final Builder withWidgetService(IWidgetService widgetService) {
            this.widgetService = widgetService;
            return this;
        }
    }
}
