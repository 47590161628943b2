/*
 * Implements CompositorStatistics to log render throughput and per-step compositor timings about
 * once per second, and separately logs process memory and CPU frequencies every ten seconds. start
 * posts message 1 to a Handler that runs UpdateProcessStatisticsTask in the background and reposts
 * itself after 10000 ms until stop removes it. The frame callbacks are expected in the order
 * onBeginFrame, any onRenderProgress steps, then onEndFrame, and they share the frame and step
 * timestamps and the compositorStepTimeList sums.
 */
package com.taobao.taopai.business.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import com.taobao.taopai.android.system.SystemStatistics;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.tixel.logging.Log;

import java.util.Map;

public final class StatisticsCollector implements
        CompositorStatistics,
        Handler.Callback {

    /**
     * Built with Handler(Callback) and no Looper, so it binds to the looper of the thread that
     * constructs this object, which must have one.
     */
    private final Handler handler = new Handler(this);
    private final Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

    /**
     * Replaced in the constructor by arrays sized to the configured CPU count.
     */
    private long[] cpuScalingCurFreqList = new long[1];
    private long[] cpuScalingMaxFreqList = new long[1];

    /**
     * Long.MAX_VALUE makes the first onBeginFrame start the session and the first one-second slice
     * at that moment.
     */
    private long sessionTimestamp = Long.MAX_VALUE;
    private long frameCounter;
    private long frameCounterSliceTimestamp;
    private long frameCounterSliceDuration = 1000;

    private long frameTimestamp;
    /**
     * Millisecond sums per slice; indices 0 to 3 take onRenderProgress steps, and index 4 takes
     * whole-frame time from onEndFrame.
     */
    private final int[] compositorStepTimeList = new int[5];
    private long frameStepTimestamp;


    public StatisticsCollector() {
        final int cpuCount = (int)Os.sysconf(OsConstants._SC_NPROCESSORS_CONF);
        cpuScalingCurFreqList = new long[cpuCount];
        cpuScalingMaxFreqList = new long[cpuCount];
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                new UpdateProcessStatisticsTask().execute();
                // Rescheduling after each run keeps the ten-second cycle going until stop removes
                // the pending message.
                handler.sendEmptyMessageDelayed(1, 10000);
                break;

        }
        return false;
    }

    @SuppressLint("StaticFieldLeak")
    private final class UpdateProcessStatisticsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            Debug.getMemoryInfo(memoryInfo);

            Map<String, String> statMap = memoryInfo.getMemoryStats();
            // getMemoryStats values are in kilobytes, so dividing by 1024 logs megabytes.
            double javaHeap = MemoryStatistics.getDouble(statMap, "summary.java-heap") / 1024.0;
            double nativeHeap = MemoryStatistics.getDouble(statMap, "summary.native-heap") / 1024.0;
            double graphics = MemoryStatistics.getDouble(statMap, "summary.graphics") / 1024.0;
            double privateOther = MemoryStatistics.getDouble(statMap, "summary.private-other") / 1024.0;
            double totalPSS = MemoryStatistics.getDouble(statMap, "summary.total-pss") / 1024.0;

            Log.fd("Statistics", "Memory: j=%.3f n=%.3f g=%.3f o=%.3f total=%.3f"
                , javaHeap
                , nativeHeap
                , graphics
                , privateOther
                , totalPSS
            );

            // CPU frequencies are sampled only when EngineModule.initialize() returns true.
            if(EngineModule.initialize())
            {
                for (int i = 0; i < cpuScalingCurFreqList.length; ++i) {
                    long freqMax = SystemStatistics.readSystemProcessorL(i, "/cpufreq/scaling_max_freq");
                    // The max array keeps the highest value seen so far for each core, not just
                    // the latest reading.
                    if (cpuScalingMaxFreqList [i] < freqMax)
                        cpuScalingMaxFreqList [i] = freqMax;
                    cpuScalingCurFreqList[i] = SystemStatistics.readSystemProcessorL(i, "/cpufreq/scaling_cur_freq");
                    // Dividing by 1,000,000 turns the cpufreq kHz readings into GHz; e.g. 1800000
                    // logs as 1.800.
                    double freqCur = (double)cpuScalingCurFreqList [i] / (1000 * 1000);
                    double freqMaxGHz = (double)cpuScalingMaxFreqList [i] / (1000 * 1000);
                    Log.fd("Statistics", "CPU: %d=%.3f/%.3fGHz", i, freqCur, freqMaxGHz);
                }
            }
            return null;
        }
    }

    public final void start() {
        handler.sendEmptyMessage(1);
    }

    public final void stop() {
        handler.removeMessages(1);
    }

    @Override
    public void onBeginFrame() {
        final long now = SystemClock.uptimeMillis();

        // Only true before the first frame, because sessionTimestamp starts at Long.MAX_VALUE.
        if (now < sessionTimestamp) {
            sessionTimestamp = frameCounterSliceTimestamp = now;
        }

        frameTimestamp = now;
        frameStepTimestamp = now;
        long durationMillis = now - frameCounterSliceTimestamp;
        // The slice start advances by exactly 1000 ms rather than to now, which keeps slices
        // aligned; e.g. with start 0, a frame at 1500 logs 1500 ms and moves the start to 1000, so
        // a later frame at 2050 logs again while one at 1600 would not.
        if (durationMillis >= frameCounterSliceDuration) {
            Log.fd("Statistics", "render: %dx%d r=%d %dframes/%dms [%d %d %d %d %d]"
                , 0
                , 0
                , 0
                , frameCounter
                , durationMillis
              , compositorStepTimeList[0]
              , compositorStepTimeList[1]
              , compositorStepTimeList[2]
              , compositorStepTimeList[3]
              , compositorStepTimeList[4]
            );

            frameCounter = 0;
            frameCounterSliceTimestamp += frameCounterSliceDuration;
            for (int i = 0; i < compositorStepTimeList.length; ++i) {
                compositorStepTimeList[i] = 0;
            }
        }
    }

    @Override
    public void onEndFrame() {
        long now = SystemClock.uptimeMillis();
        // Adds the time since onBeginFrame, so index 4 sums whole-frame durations within the
        // slice.
        compositorStepTimeList[4] += (int) (now - frameTimestamp);
        ++frameCounter;
    }

    @Override
    public void onRenderProgress(int step) {
        long now = SystemClock.uptimeMillis();

        // step must be 0 to 4 or the array index throws; each call charges the time since the
        // previous step, or since onBeginFrame for the first step.
        compositorStepTimeList[step] += (int)(now - frameStepTimestamp);
        frameStepTimestamp = now;
    }
}
