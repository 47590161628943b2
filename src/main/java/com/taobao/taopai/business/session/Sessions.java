/*
 * Builds the start of a capture session: a configuration function and a description map, both
 * handed with the context, intent and tracker to a DefaultSessionBootstrap. Loading the class runs
 * EngineModule.initialize() first, so every static call here comes after that setup.
 */
package com.taobao.taopai.business.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ta.utdid2.device.UTUtdid;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.configuration.GeneratePolicy;
import com.taobao.tixel.configuration.android.ConfigurationSupport;
import com.taobao.tixel.configuration.filter.GeneratePolicyFilter;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Sessions {
	public static final int initFlag;
	static {
        EngineModule.initialize();
		initFlag = 0;
    }

    public static SessionBootstrap bootstrap(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
        // Uses the activity's own launch intent as the session intent.
        return bootstrap(activity, activity.getIntent(), savedInstanceState);
    }

    public static Function createConfigurationFactory() {
        // GeneratePolicyFilter receives the two sources in this order, OrangeSourceBase first,
        // then DefaultConfigSource.
        Function[] functions = new Function[2];
        functions[0] = new OrangeSourceBase();
        functions[1] = new DefaultConfigSource();
        
        return new GeneratePolicy(new GeneratePolicyFilter(functions));
    }

    public static Map<String, Object> createSessionDescription(final Context context, @Nullable Intent intent, final Tracker tracker) {
		Map<String, Object> description = new HashMap<>();

        try {
            // Scenario comes from the intent's data URI, preferring tixel-scenario and falling
            // back to biz_scene; without an intent or data URI the key is still stored, with a
            // null value.
            String scenario = null;
            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                scenario = uri.getQueryParameter("tixel-scenario");
                if (scenario == null) {
                    scenario = uri.getQueryParameter("biz_scene");
                }
            }
            description.put("scenario", scenario);

            // If this throws, the error goes to the tracker and the scenario already put stays in
            // the map.
            ConfigurationSupport.fillDeviceDescription(description);
        } catch (Throwable e) {
            tracker.sendError(e);
        }

        try {
			final String did = UTUtdid.instance(context).getValue();
			// A 31-multiplier polynomial over the ASCII bytes, each masked to 0..255, with the
			// sign bit cleared so it is never negative; an empty or null value gives 0. Example:
			// "AB" gives 65*31 + 66 = 2081.
			long hash = 0;
			if (!TextUtils.isEmpty(did)) {
				byte[] bytes = did.getBytes(StandardCharsets.US_ASCII);
				for (int i = 0, n = bytes.length; i < n; i += 1) {
					int b = bytes[i];
					hash = 31 * hash + (0xFF & b);
				}
				hash &= 0x7FFFFFFFFFFFFFFFL;
			}
			// If reading the identifier throws, did_hash is left out of the map rather than set to
			// 0.
			description.put("did_hash", hash);
        } catch (Throwable e) {
			tracker.sendError(e);
		}

        return description;
    }

    /**
     *
     * 创建SessionBootstrap
     * 1. createConfigurationFactory 创建配置工厂
     * 2. createSessionDescription 处理intent，取出scenario、did_hash等信息存入description
     * 3. new DefaultSessionBootstrap
     */
    public static SessionBootstrap bootstrap(
            @NonNull final Context context,
            @NonNull final Intent intent,
            @Nullable final Bundle savedInstanceState) {
        Tracker tracker = Trackers.TRACKER;
        Function parameter = createConfigurationFactory();

        Map<String, Object> descriptor = createSessionDescription(context, intent, tracker);

        return new DefaultSessionBootstrap(context, intent, descriptor, parameter, tracker);
    }
}
