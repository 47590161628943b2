/*
 * Maps integer aspect-ratio codes to width:height pairs. The codes are distinct bits (1, 2, 4, 8),
 * with 0 as a placeholder that maps to nothing.
 */
package com.taobao.taopai.business.bean.record;

public final class VideoRatio {
    public static final int VIDEO_RATIO_NONE = 0;  // 占位
    public static final int VIDEO_RATIO_9_16 = 1;  // 9:16
    public static final int VIDEO_RATIO_1_1  = 2;  // 1:1
    public static final int VIDEO_RATIO_16_9 = 4;  // 16:9
    public static final int VIDEO_RATIO_3_4  = 8;  // 3:4

    public static int[] VIDEO_RATIO_9_16_NUM = {9, 16};
    public static int[] VIDEO_RATIO_1_1_NUM = {1, 1};
    public static int[] VIDEO_RATIO_16_9_NUM = {16, 9};
    public static int[] VIDEO_RATIO_3_4_NUM = {3, 4};

    /**
     * Returns the shared static array itself, not a copy. For example, 16 gives {16, 9}. Code 0,
     * or any value without a case such as 3, gives null.
     */
    public static int[] getRatioNum(int ratio) {
        switch(ratio) {
            case VIDEO_RATIO_9_16:
                return VIDEO_RATIO_9_16_NUM;
            case VIDEO_RATIO_1_1:
                return VIDEO_RATIO_1_1_NUM;
            case VIDEO_RATIO_16_9:
                return VIDEO_RATIO_16_9_NUM;
            case VIDEO_RATIO_3_4:
                return VIDEO_RATIO_3_4_NUM;
            default:
                return null;
        }
    }
}
