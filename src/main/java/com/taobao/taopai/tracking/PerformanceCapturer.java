/*
 * Samples the app's memory, the battery level and the process's share of CPU time, and delivers
 * them as a Performance object through an RxJava SingleEmitter. recordPerformanceInfo waits 150 ms
 * on a Handler and then does the sampling on an AsyncTask. Memory comes from ActivityManager PSS
 * figures and the battery level from BatteryManager. CPU share comes from two reads each of
 * /proc/stat and /proc/<pid>/stat taken 200 ms apart, parsed by the platform's readProcFile, which
 * is reached through reflection and driven by the two format tables.
 */
package com.taobao.taopai.tracking;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Handler;

import com.taobao.taopai.business.bean.tracker.Batteries;
import com.taobao.taopai.business.bean.tracker.Cpu;
import com.taobao.taopai.business.bean.tracker.Memory;
import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.tixel.logging.Log;

import io.reactivex.SingleEmitter;

import java.lang.reflect.Method;

public final class PerformanceCapturer {

    /**
     * These values are the flags readProcFile expects in its format arrays; it writes a field to
     * the long output array only when the field carries PROC_OUT_LONG.
     */
    public static final int PROC_SPACE_TERM = 32;
    public static final int PROC_COMBINE = 256;
    public static final int PROC_PARENS = 512;
    public static final int PROC_OUT_LONG = 8192;

    /**
     * Only the four fields flagged PROC_OUT_LONG are stored, in order, so the output holds minflt
     * at 0, majflt at 1, utime at 2 and stime at 3.
     */
    private static final int[] PROCESS_STATS_FORMAT = {
            PROC_SPACE_TERM,    //(0)  pid
            PROC_SPACE_TERM | PROC_PARENS, //(1)  comm
            PROC_SPACE_TERM,    //(2)  state
            PROC_SPACE_TERM,    //(3)  ppid
            PROC_SPACE_TERM,    //(4)  pgrp
            PROC_SPACE_TERM,    //(5)  session
            PROC_SPACE_TERM,    //(6)  tty_nr
            PROC_SPACE_TERM,    //(7)  tpgid
            PROC_SPACE_TERM,    //(8)  flags
            PROC_SPACE_TERM | PROC_OUT_LONG,    //(9)  minflt
            PROC_SPACE_TERM,    //(10)  cminflt
            PROC_SPACE_TERM | PROC_OUT_LONG,    //(11) majflt
            PROC_SPACE_TERM,    //(12) cmajflt
            PROC_SPACE_TERM | PROC_OUT_LONG,    //(13) utime
            PROC_SPACE_TERM | PROC_OUT_LONG,    //(14) stime
    };

    /**
     * The leading cpu label has no output flag and is not stored, so the seven flagged counters
     * fill jiffies[0] to jiffies[6].
     */
    private static final int[] SYSTEM_CPU_FORMAT = {
            PROC_SPACE_TERM | PROC_COMBINE,      //cpu
            PROC_SPACE_TERM | PROC_OUT_LONG,     //user
            PROC_SPACE_TERM | PROC_OUT_LONG,     //nice
            PROC_SPACE_TERM | PROC_OUT_LONG,     //system
            PROC_SPACE_TERM | PROC_OUT_LONG,     //idle
            PROC_SPACE_TERM | PROC_OUT_LONG,     //iowait
            PROC_SPACE_TERM | PROC_OUT_LONG,     //irq
            PROC_SPACE_TERM | PROC_OUT_LONG,     //softirq
    };

    private BatteryManager mBatteryManager;

    private Context mContext;

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * this object, and that thread must have one.
     */
    private Handler mHandler = new Handler();

    public PerformanceCapturer(DefaultSessionClient client) {
        this.mContext = client.getContext().getApplicationContext();
        this.mBatteryManager = (BatteryManager) client.getContext().getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * Sums the seven leading counters of /proc/stat into a total tick count for the system;
     * returns 0 when the read reports failure or throws.
     */
    private long getTotalCpuTime() {
        try {
            // Only the first 7 values are needed, so only ask for that many.
            long[] jiffies = new long[7];
            // The method is looked up by reflection on every call, and any failure is logged and
            // falls through to 0.
            Method readProcFile = android.os.Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            readProcFile.setAccessible(true);
            if ((boolean) readProcFile.invoke(null, "/proc/stat", SYSTEM_CPU_FORMAT, null, jiffies, null)) {
                // Total the values.
                return
                        jiffies[0] + jiffies[1] + jiffies[2] + jiffies[3] +
                                jiffies[4] + jiffies[5] + jiffies[6];
            }
        } catch (Exception e) {
            Log.e("Tracking", "", e);
        }
        return 0;
    }

    public final long getProcessCpuTime() {
        try {
            long[] statsData = new long[4];
            int pid = android.os.Process.myPid();
            final String statFile = "/proc/" + pid + "/stat";
            Method readProcFile = android.os.Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            readProcFile.setAccessible(true);
            if ((boolean) readProcFile.invoke(null, statFile, PROCESS_STATS_FORMAT, null, statsData, null)) {
                // utime plus stime is the process's CPU time in ticks; for example, 120 user ticks
                // and 30 system ticks give 150.
                return statsData[2] + statsData[3];
            }
        } catch (Exception e) {
            Log.e("Tracking", "", e);
        }
        return 0;
    }

    @SuppressLint("StaticFieldLeak")
    public final void recordPerformanceInfo(final OnPerformanceListener listener) {
        // Fires 150 ms after the call; the sampling then moves to an AsyncTask, so the sleep below
        // does not block the handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {

                        Context context = mContext;
                        int pid = android.os.Process.myPid();
                        long[] stats = new long[3];
                        try {
                            if (pid >= 0) {
                                int[] ppid = {pid};
                                // If this query throws, the stats stay at 0 and the memory figure
                                // reported is 0.
                                Debug.MemoryInfo info = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getProcessMemoryInfo(ppid)[0];
                                stats[0] = info.dalvikPss;
                                stats[1] = info.nativePss;
                                stats[2] = info.getTotalPss();
                            } else {
                                stats[0] = 0;
                                stats[1] = 0;
                                stats[2] = 0;
                            }
                        } catch (Throwable e) {
                            Log.e("Tracking", "", e);
                        }

                        int remainPower = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                        // Total PSS is in kilobytes, so dividing by 1024 gives megabytes; for
                        // example, 262144 KB becomes 256.0.
                        float appUsageMem = (stats[2] * 1.0f) / 1024f;

                        float cpuUsed = 0f;
                        try {
                            long cpuTime1 = getTotalCpuTime();
                            long processCpuTime1 = getProcessCpuTime();
                            // The two samples are 200 ms apart, and the CPU share is the process's
                            // tick delta over the system-wide tick delta in that window.
                            Thread.sleep(200);
                            long cpuTime2 = getTotalCpuTime();
                            long processCpuTime2 = getProcessCpuTime();
                            long cpuTime = cpuTime2 - cpuTime1;
                            long processCpuTime = processCpuTime2 - processCpuTime1;
                            if (cpuTime != 0) {
                                // The division is done in long arithmetic before the result widens
                                // to float, so the fraction is lost: 3 process ticks over 40 total
                                // gives 300 / 40 = 7, not 7.5. A zero total delta leaves cpuUsed
                                // at 0.
                                cpuUsed = (100 * processCpuTime) / cpuTime;
                            }
                        } catch (Exception e) {
                            Log.e("Tracking", "", e);
                        }

                        OnPerformanceListener listener1 = listener;
                        // Without a listener, the samples are still taken but nothing is
                        // delivered.
                        if (listener1 != null) {
                            // The listener must be a PerformanceListenerAdapter holding a
                            // SingleEmitter.
                            SingleEmitter emitter = ((PerformanceListenerAdapter) listener1).emitter;
                            Memory memory = new Memory();
                            memory.appUsage = appUsageMem;
                            // The memory increment is always reported as 0.
                            memory.increment = 0f;
                            Batteries batteries = new Batteries();
                            batteries.remain = remainPower;
                            Cpu cpu = new Cpu();
                            cpu.use = cpuUsed;
                            Performance performance = new Performance();
                            performance.memory = memory;
                            performance.batteries = batteries;
                            performance.cpu = cpu;
                            // onSuccess is called on the AsyncTask's background thread.
                            emitter.onSuccess(performance);
                        }

                        return null;
                    }

                }.execute();
            }
        }, 150);
    }

    /**
     * Has no methods; recordPerformanceInfo reads only the emitter field of the adapter it is
     * given.
     */
    public interface OnPerformanceListener {
    }
}
