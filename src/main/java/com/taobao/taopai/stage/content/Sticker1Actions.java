/*
 * Maps the four sticker action names to indices 0–3 and back, with -1 or an empty string for
 * anything unknown, and adds a helper that logs an exception's message at error level.
 */
package com.taobao.taopai.stage.content;

import android.util.Log;

/**
 * <pre>
 *     desc       : 贴纸 可选动作 常量
 * </pre>
 */
public final class Sticker1Actions {
    private static final int INDEX_OPEN_MOUTH = 0;
    private static final int INDEX_EYEBROW = 1;
    private static final int INDEX_BLINK = 2;
    private static final int INDEX_NOD = 3;

    /**
     * Mutates the caller's builder before logging it; a null message is appended as the text
     * "null".
     */
    public static void logException(final Exception e, final StringBuilder data, final String tag) {
        data.append(e.getMessage());
        Log.e(tag, data.toString());
    }

    /**
     * Matching is case-sensitive; null and unrecognised names both give -1, which getActionName
     * maps to an empty string.
     */
    public static int getActionValue(final String action) {
        if (null == action) {
            return -1;
        }
        switch (action) {
            case "openmouth":
                return INDEX_OPEN_MOUTH;
            case "eyebrow":
                return INDEX_EYEBROW;
            case "blink":
                return INDEX_BLINK;
            case "nod":
                return INDEX_NOD;
            default:
                return -1;
        }
    }

    public static String getActionName(final int action) {
        switch (action) {
            case INDEX_OPEN_MOUTH:
                return "openmouth";
            case INDEX_EYEBROW:
                return "eyebrow";
            case INDEX_BLINK:
                return "blink";
            case INDEX_NOD:
                return "nod";
            default:
                return "";
        }
    }
}
