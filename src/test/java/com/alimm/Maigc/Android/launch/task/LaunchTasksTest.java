/*
 * Drives the app's launch tasks end to end under Robolectric and checks the global state each one
 * leaves in the SDK singletons: config namespaces, network instances, analytics, crash reporting,
 * monitoring, cache, ability hub and web container. The first test seeds inputs, runs the tasks
 * through the application and asserts every effect. It then changes two environments and runs
 * again, to show the second pass alters nothing. The other tests call the engine directly, once
 * with the preview environment and once with hand-made jobs.
 */
package com.alimm.Maigc.Android.launch.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.export.adapter.IDeviceAdapter;
import android.taobao.windvane.export.init.WindVaneSDKInitializer;

import com.alibaba.wireless.lst.initengine.InitEngine;
import com.alibaba.wireless.lst.initengine.InitTaskContext;
import com.alibaba.wireless.lst.initengine.job.IJob;
import com.alibaba.ability.hub.AbilityHubStorage;
import com.alimm.Maigc.Android.PelvitiaApplication;
import com.alimm.Maigc.Android.hub.MaigcAbilityHub;
import com.alimm.Maigc.Android.global.PelvitiaGlobals;
import com.alimm.Maigc.Android.launch.tms.TMSManifestWebAdapter;
import com.alimm.Maigc.Android.windvane.adapter.TBDeviceAdapter;
import com.alibaba.motu.tbrest.SendAsyncExecutor;
import com.alibaba.motu.tbrest.SendService;
import com.taobao.android.tcrash.core.TCrashManager;
import com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2;
import com.taobao.monitor.adapter.TBAPMInitiator;
import com.taobao.mtop.SsrOrange;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.themis.kernel.adapter.IEnvironmentService;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.web.runtime.IWebAdapter;
import com.taobao.zcache.ZCache;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.ssrcore.login.SsrLoginImpl;
import mtopsdk.ssrcore.util.SsrUnitRuleUtils;

@RunWith(RobolectricTestRunner.class)
public class LaunchTasksTest {
    private final PelvitiaApplication app = (PelvitiaApplication) RuntimeEnvironment.getApplication();

    /**
     * Builds an engine context for the test application in which only the environment differs
     * between callers.
     */
    private InitTaskContext context(com.alibaba.wireless.lst.initengine.EnvEnum env) {
        return new InitTaskContext(app, app, 1234L, app.getPackageName(), app.getPackageName(), env);
    }

    /**
     * Polls the pending analytics hits for the app-launch event up to 100 times, 20 ms apart,
     * which is about two seconds, so the hit may arrive after the tasks return. It returns null if
     * the hit never appears, and the caller's assertNotNull turns that into a failure.
     */
    private static Map<String, String> launchHit() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Map<String, String> hit : UTAnalytics.getInstance().getPendingHits()) {
                // Event ids are compared as strings because each hit is a string map.
                if (String.valueOf(UTAnalytics.EVENT_APP_LAUNCH).equals(hit.get("_field_event_id"))) {
                    return hit;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void startUpRunsEveryTaskOnceWithItsEffects() throws Exception {
        // Seeds the SSR unit map: one region lists two units followed by a trailing comma, and the
        // other lists one unit. unit-b already has a saved region, so the run must keep
        // cn-hangzhou for it rather than cn-shanghai.
        Map<String, String> units = new HashMap<>();
        units.put("cn-shanghai", "unit-a,unit-b,");
        units.put("cn-beijing", "unit-c");
        OrangeConfig.getInstance().updateConfig("mtop_ssr_unit", units);
        SsrUnitRuleUtils.saveServiceDomain(app, "unit-b", "cn-hangzhou");
        // commit() writes synchronously, so the switch is stored before any task starts.
        app.getSharedPreferences("tcrash_switcher", 0).edit().putBoolean("OpenRestOptThread", true).commit();

        // Policy agreement is recorded before the run, as happens on a later start of the app.
        PelvitiaGlobals.agreePrivatePolicy();
        app.runLaunchTasks();

        // orange, and the namespaces registered on it
        assertEquals("YOUR_APP_KEY", OrangeConfig.getInstance().getOConfig().appKey);
        assertTrue(OrangeConfig.getInstance().isRegistered("mtop_ssr_adapter"));
        assertTrue(OrangeConfig.getInstance().isRegistered("utanalytics"));
        // mtop: the INNER instance is switched, the SSR instance set up and bound
        Mtop inner = Mtop.instance("INNER", app);
        assertEquals(EnvModeEnum.ONLINE, inner.getEnvMode());
        assertEquals("60000@pelvitia_android_0.0.0", inner.getTtid());
        assertEquals("guide-acs.wapa.taobao.com", MtopSetting.getConfig("SSR").domains[1]);
        assertEquals("SSR", MtopAccountSiteUtils.getInstanceId("mtop_ssr"));
        assertTrue(RemoteLogin.getLoginImpl(Mtop.instance("SSR", app)) instanceof SsrLoginImpl);
        // the SSR unit map: saved where absent, an existing region kept
        assertEquals("cn-shanghai", SsrUnitRuleUtils.getServiceDomain(app, "unit-a"));
        // unit-b kept its seeded region, and unit-c came from the second entry. The empty piece
        // after the trailing comma was not stored, so the empty key gives null.
        assertEquals("cn-hangzhou", SsrUnitRuleUtils.getServiceDomain(app, "unit-b"));
        assertEquals("cn-beijing", SsrUnitRuleUtils.getServiceDomain(app, "unit-c"));
        assertNull(SsrUnitRuleUtils.getServiceDomain(app, ""));
        // UT: the app's description and its launch hit
        assertTrue(UTAnalytics.getInstance().getUTApplication() instanceof UTTaskApplication);
        // The launch hit is searched for, not indexed, since other hits may be pending alongside
        // it.
        Map<String, String> hit = launchHit();
        assertNotNull(hit);
        assertEquals("UT", hit.get("_field_page"));
        assertEquals("600000", hit.get("_field_arg1"));
        // the crash reporter
        assertSame(app, SendService.getInstance().context);
        assertEquals("unknown", SendService.getInstance().buildId);
        assertTrue(SendAsyncExecutor.isAllowThreadTimeout());
        Map<String, Object> crashEnv = TCrashManager.getEnabled().getEnv().getValues();
        assertEquals(PelvitiaGlobals.getCurrentProcessName(), crashEnv.get("PROCESS_NAME"));
        assertEquals(PelvitiaApplication.getStartTime(), crashEnv.get("STARTUP_TIME"));
        // APM, zcache
        assertEquals(PelvitiaGlobals.getCurrentProcessName(), TBAPMInitiator.getParams().get("process"));
        assertEquals(PelvitiaApplication.getStartTime(), TBAPMAdapterLauncherPart2.getLauncherStartTime());
        assertTrue(ZCache.getCacheDir().isDirectory());
        // the ability hub
        assertTrue(AbilityHubStorage.abilityHub instanceof MaigcAbilityHub);
        // WindVane, the UC core, SSR orange and the container's adapters
        assertEquals(EnvEnum.ONLINE, WindVaneSDK.getEnvMode());
        assertEquals("PELVITIA", WindVaneSDK.getParams().appTag);
        assertTrue(WVCommonConfig.commonConfig.enableMtopSsrRequest);
        assertTrue(WindVaneSDKInitializer.getAdapter(IDeviceAdapter.class) instanceof TBDeviceAdapter);
        assertTrue(SsrOrange.getConfigInstance().isInitialized());
        assertTrue(TMSAdapterManager.get(IWebAdapter.class) instanceof TMSManifestWebAdapter);
        assertSame(app, TMSAdapterManager.get(IEnvironmentService.class).getApplicationContext());

        // a second start-up runs nothing again
        inner.switchEnvMode(EnvModeEnum.TEST);
        WindVaneSDK.setEnvMode(EnvEnum.DAILY);
        app.runLaunchTasks();
        assertEquals(EnvModeEnum.TEST, inner.getEnvMode());
        assertEquals(EnvEnum.DAILY, WindVaneSDK.getEnvMode());
    }

    @Test
    public void previewMapsToThePrepareEnvironments() {
        // Runs the full task list directly through the engine with the preview environment. The
        // network, web and config layers each map it to their own pre-release value, and the
        // config layer stores it as the number 1.
        InitEngine.run(context(com.alibaba.wireless.lst.initengine.EnvEnum.PREVIEW), LaunchTasks.all());

        assertEquals(EnvModeEnum.PREPARE, Mtop.instance("INNER", app).getEnvMode());
        assertEquals(EnvEnum.PRE, WindVaneSDK.getEnvMode());
        assertEquals(1, OrangeConfig.getInstance().getOConfig().env);
    }

    @Test
    public void aFailingJobIsLoggedAndTheNextStillRuns() {
        List<String> ran = new ArrayList<>();
        // Records its call and then throws, to show the engine survives the failure and still runs
        // the following job.
        IJob failing = c -> {
            ran.add("failing");
            throw new IllegalStateException("boom");
        };
        IJob next = c -> ran.add("next");

        InitEngine.run(context(com.alibaba.wireless.lst.initengine.EnvEnum.ONLINE), Arrays.asList(failing, next));
        // Second run with the same job instances. A list holding only two entries shows that jobs
        // already run are skipped on later calls, the failed one included.
        InitEngine.run(context(com.alibaba.wireless.lst.initengine.EnvEnum.ONLINE), Arrays.asList(failing, next));

        assertEquals(Arrays.asList("failing", "next"), ran);
    }
}
