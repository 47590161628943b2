/*
 * Shared constants for media timing, recording limits, camera sizes and render keys, plus a scene
 * classifier.
 */
package com.taobao.taopai.utils;

import android.text.TextUtils;

/**
 * constants for all.
 */

public final class TPConstants {

    public static final String KEY_PISSARO_TAOPAIPARAM = "pissaro_taopai_param";

    public static final String KEY_IMAGE_PATH = "IMAGE_PATH";

    /**
     * Divisor that turns a media-format duration into the value stored in track metadata:
     * 5,000,000 / 1,000,000 gives 5.0.
     */
    public static final float DURATION_PER_IMG = 1000 * 1000f;

    /**
     * On the same scale as DURATION_PER_IMG this equals 1.0, while the millisecond constant below
     * holds 1000.
     */
    public final static long MIN_VIDEO_TIME = 1000000l;        //最小的素材 长度

    public static final int MIN_VIDEO_TIME_MILLIS = 1000;

    public static final int MAX_DEFAULT_RECORD_DURATION = 180;

    public static final int ACTIVITY_RESUT_FORWRAD_RQ_CODE = 110;

    public static final int RECORDER_SUM_WIDTH = 1280;

    public static final int RECORDER_SUM_HEIGHT = 720;

    public static final int LAST_MIN_CLIP_RECORD_TIME = 1000;

    public static final int MIN_RECORDER_CLIP_DURATION = 1 * 1000;//最短录制时长

    public static final int RECORD_DEFAULT_QUALITY = 0;

    public static final int MAX_CLIP_RECORD_NUMS = 10;            //最多录制 10段

    // 相机相关
    public static final int SIZE_1280 = 1280;
    public static final int SIZE_1920 = 1920;

    /**
     * Two-element size arrays with the larger value first.
     */
    public static final int[] DEFAULT_CAMERA_VIDEO_SIZE = {SIZE_1280, 720};
    public static final int[] DEFAULT_CAMERA_PICTURE_SIZE = {1920, 1080};

    public static final String RENDER_CONFIG_IS_UPGRADE_BEAUTY = "is_upgrade_beauty";

    /**
     * True for an exact match against a fixed list of scene names or for any name starting with
     * the unipublish_ prefix; null returns false, because TextUtils.equals is false against a
     * non-null string and the prefix test checks for null first.
     */
    public static boolean isSocialScene(String sceneType) {
        return TextUtils.equals("social", sceneType)
                || TextUtils.equals("rate", sceneType)
                || TextUtils.equals("tbonion", sceneType)
                || TextUtils.equals("tbonion_rate", sceneType)
                || TextUtils.equals("iHome", sceneType)
                || (sceneType != null && sceneType.startsWith("unipublish_"))
                || TextUtils.equals("default", sceneType)
                || TextUtils.equals("ifashion", sceneType);
    }
}
