/*
 * Checks that stats and alarms sent through the monitor adapter registered by the launch task turn
 * up as AppMonitor records. The records arrive after the calls return, so records polls for them
 * by module name before the test asserts what they hold.
 */
package com.taobao.themis.inside.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.lst.initengine.EnvEnum;
import com.alibaba.wireless.lst.initengine.InitTaskContext;
import com.alimm.Maigc.Android.launch.task.LaunchTasks;
import com.taobao.themis.kernel.adapter.IMonitorAdapter;
import com.taobao.themis.kernel.manager.TMSAdapterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TMSMonitorImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s), rebuilding the list from scratch each round.
     * It returns whatever matched even when fewer than count, so callers must check the size
     * themselves.
     */
    private static List<AppMonitor.Record> records(String module, int count) throws InterruptedException {
        List<AppMonitor.Record> found = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            found.clear();
            for (AppMonitor.Record record : AppMonitor.getRecords()) {
                if (record.module.equals(module)) {
                    found.add(record);
                }
            }
            if (found.size() >= count) {
                break;
            }
            Thread.sleep(10);
        }
        return found;
    }

    @Test
    public void statsAndAlarmsReachTheAppMonitorOffTheCallersThread() throws Exception {
        // The adapter lookup on the next line depends on this task having run first.
        new LaunchTasks.TMSAdapterTask().run(new InitTaskContext(app, app, 0L, "p", app.getPackageName(), EnvEnum.ONLINE));
        IMonitorAdapter monitor = TMSAdapterManager.get(IMonitorAdapter.class);
        JSONObject dimensions = new JSONObject();
        dimensions.put("page", "home");
        JSONObject measures = new JSONObject();
        measures.put("cost", 12);

        // Three calls, but only two records are expected: the stat that is read back carries
        // page=home, so the one with empty dimensions must not appear.
        monitor.trackStat("tmsTest", "load", new JSONObject(), measures);
        monitor.trackStat("tmsTest", "load", dimensions, measures);
        monitor.trackAlarm(false, "tmsTest", "open", "E1", "failed", "a");

        records("tmsTest", 2);
        // The first poll waits for two records; the pause and second poll give any late third
        // record time to arrive and fail the size check.
        Thread.sleep(100);
        List<AppMonitor.Record> found = records("tmsTest", 2);
        assertEquals(2, found.size());
        // Stat and alarm may arrive in either order, so they are told apart by kind.
        AppMonitor.Record stat = found.get(0).kind.equals("stat") ? found.get(0) : found.get(1);
        AppMonitor.Record alarm = stat == found.get(0) ? found.get(1) : found.get(0);
        assertEquals("home", ((Map<?, ?>) stat.values.get("dimensions")).get("page"));
        // The integer measure 12 is read back as the double 12.0.
        assertEquals(12.0, ((Map<?, ?>) stat.values.get("measures")).get("cost"));
        assertEquals("E1", alarm.values.get("errorCode"));
    }
}
