/*
 * Picks, from a list of width-height pairs, the one whose area is nearest the target's, optionally
 * only among sizes of a given aspect ratio, and falls back to any ratio when none match.
 */
package com.taobao.taopai.business.util;

public final class SizeUtils {

    /**
     * cost is the smaller area over the larger, so 1 means equal area; e.g. target 1280x720
     * (921600) scores 1920x1080 at 0.444 and 960x540 at 0.5625, choosing 960x540. Ties keep the
     * earlier size, ratio <= 0 disables the filter, and null means nothing qualified.
     */
    private static int[] getClosestSizeByRatio(int[][] sizes, int[] target, float ratio) {
        float maxCost = 0;
        int[] maxSize = null;
        int targetArea = target[0] * target[1];
        for (int[] size : sizes) {
            if (ratio > 0 && !isSameRatio(size, ratio)) {
                continue;
            }
            int area = size[0] * size[1];
            float cost = area > targetArea ? (float) targetArea / area : (float) area / targetArea;
            if (cost > maxCost) {
                maxCost = cost;
                maxSize = size;
            }
        }
        return maxSize;
    }

    public static int[] guardedGetClosestSizeByRatio(int[][] sizes, int[] target, float ratio) {
        int[] maxSize = getClosestSizeByRatio(sizes, target, ratio);
        // no size matches the ratio: pick the closest area regardless of ratio
        if (maxSize == null) {
            return getClosestSizeByRatio(sizes, target, 0);
        }
        return maxSize;
    }

    /**
     * Relative tolerance under 0.5%; e.g. 1920/1080 against 16/9 passes.
     */
    public static boolean isSameRatio(int[] size, float ratio) {
        float r = (float) size[0] / size[1];
        float a = Math.abs(r - ratio) / ratio;
        return a < 0.005F;
    }
}
