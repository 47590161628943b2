/*
 * Mixed static helpers: a bitrate picker driven by resolution, frame rate and duration, an
 * identity matrix, a cubic easing curve, time and range checks, navigation adapter creation,
 * upload usage stats and a compressed-size check.
 */
package com.taobao.taopai.embed;

import android.content.Context;
import android.opengl.Matrix;

import com.alibaba.evo.internal.bucketing.model.ExperimentV5;
import com.taobao.taopai.adapter.TPNavAdapter;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taobaocompat.lifecycle.TimestampSynchronizer;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public final class NavSupport {
    /**
     * Lower and upper bounds in units of 1024 * 1024 bits per second; the upper bound only applies
     * when the duration is invalid.
     */
    private static final int MARVEL_MIN_BITRATE = 4;
    private static final int MARVEL_MAX_BITRATE = 24;

    /**
     * Picks a coarse rate from the pixel and fps tiers, caps it by 10800 / durationMillis, then
     * raises it to at least 4; e.g. 1920*1080 at 30 fps for 1000 ms gives coarse 8, ratio 10,
     * result 8 * 1048576 = 8388608, while 5000 ms gives ratio 2, raised to 4.
     */
    public static int getMarvelVideoBitrate(final int pixels, final int fps, final long durationMillis) {
        if (!TpSdkOrangeHelper.isEnableBitrateEncode()) {
            return 3 * 1024 * 1024; /* 3145728 */
        }

        final int coarse;
        if (pixels <= 921600 /* 1280 * 720 */) {
            if (fps <= 30) {
                coarse = 4;
            } else {
                coarse = 6;
            }
        } else if (pixels <= 2073600 /* 1920 * 1080 */) {
            if (fps <= 30) {
                coarse = 8;
            } else {
                coarse = 12;
            }
        } else if (pixels <= 3686400 /* 2560 * 1440 */) {
            if (fps <= 30) {
                coarse = 12;
            } else {
                coarse = 18;
            }
        } else if (pixels <= 8294400 /* 3840 * 2160 */) {
            if (fps <= 30) {
                coarse = 24;
            } else {
                coarse = 36;
            }
        } else {
            // Frames larger than 3840 * 2160 pixels fall back to the lowest tier.
            coarse = 4;
        }

        final int bitrate;
        if (durationMillis <= 0L) { // video duration invalid
            bitrate = Math.min(coarse, MARVEL_MAX_BITRATE);
        } else {
            // Integer truncation makes the cap drop quickly with length: 10800 / 1000 truncates to
            // 10, and any duration above 2700 ms gives a cap below the minimum of 4, so the floor
            // wins.
            final int ratio = (int) (10800.0 / durationMillis);
            bitrate = Math.min(coarse, ratio);
        }

        final int notTooSmall = Math.max(MARVEL_MIN_BITRATE, bitrate);
        return notTooSmall * (1024 * 1024);
    }

    /**
     * Returns a fresh 4x4 column-major identity matrix from android.opengl.Matrix.
     */
    public static float[] createIdentityMtx() {
        float[] mtx = new float[16];
        Matrix.setIdentityM(mtx, 0);
        return mtx;
    }

    /**
     * Cubic ease-in-out: t is elapsed time, c the total change, d the duration; t is rescaled so
     * the first half accelerates and the second decelerates, e.g. t = d / 2 gives c / 2.
     */
    public static float easeInOut(float t, float c, float d) {
        t /= d / 2;
        if (t < 1)
            return c / 2 * t * t * t;
        t -= 2;
        return c / 2 * (t * t * t + 2);
    }

    public static boolean isExperimentGroupEffectiveTime(ExperimentV5 experiment) {
        long now = TimestampSynchronizer.getServerTime();
        // Both bounds are inclusive and compared against the synchronized server time, not the
        // device clock.
        return now >= experiment.getBeginTime() && now <= experiment.getEndTime();
    }

    /**
     * Ranges are inclusive [start, end] pairs; null or shorter-than-two entries are skipped, e.g.
     * cur 5 with {{0,3},{5,9}} matches the second pair.
     */
    public static boolean isInRange(int cur, int[][] ranges) {
        if (cur < 0 || ranges == null || ranges.length == 0) {
            return false;
        }

        for (int[] range : ranges) {
            if (range != null && range.length >= 2 && (cur >= range[0] && cur <= range[1])) {
                return true;
            }
        }

        return false;
    }

    public static ITPNavAdapter navigation(Context context) {
        TPNavAdapter navigation = null;
        try {
            navigation = new TPNavAdapter();
        } catch (Throwable e) {
            // Construction failures of any kind are rethrown as IllegalStateException, so callers
            // never get a null adapter.
            throw new IllegalStateException("Failed to create navigation adapter", e);
        }
        return navigation.navigation(context);
    }

    public static void statImageUploadUsage(String bizScene, String bizLine, String subBizLine, String metaInfo) {
        // Sends a custom UT hit with the fixed page name "TaoPaiSDK" in arg1, the sub line in arg2
        // and the scene in arg3.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("UploadImageScene");
        final String pageName = "TaoPaiSDK";
        builder.setProperty("_field_arg1", pageName);
        builder.setProperty("_field_arg2", subBizLine);
        builder.setProperty("_field_arg3", bizScene);
        builder.setProperty("bizLine", bizLine);
        builder.setProperty("stack", metaInfo);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void statVideoUploadUsage(String bizScene, String subLine, String metaInfo) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("UploadVideoScene");
        final String pageName = "TaoPaiSDK";
        builder.setProperty("_field_arg1", pageName);
        builder.setProperty("_field_arg2", subLine);
        builder.setProperty("_field_arg3", bizScene);
        // Video uploads carry no business line, so the property is sent as an empty string.
        builder.setProperty("bizLine", "");
        builder.setProperty("stack", metaInfo);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static boolean isOverSize(long inBytes, long outBytes) {
        // True when the input is at least the output times the configured compression rate; e.g.
        // with a rate of 2, 100 bytes in and 50 out counts as oversize; zero or negative output is
        // never oversize.
        return outBytes > 0 && inBytes >= outBytes * OrangeUtil.getVideoCompressRate();
    }
}
