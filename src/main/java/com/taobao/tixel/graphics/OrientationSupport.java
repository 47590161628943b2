package com.taobao.tixel.graphics;

/**
 * Orientations are the EXIF values: 1 upright, 6/3/8 turned 90/180/270 degrees clockwise, 2/7/4/5
 * the same four after a horizontal mirror.
 */
public final class OrientationSupport {
    private static final int[] UPRIGHT = {1, 6, 3, 8};
    private static final int[] MIRRORED = {2, 7, 4, 5};

    private OrientationSupport() {
    }

    /**
     * Turns an orientation a further number of degrees clockwise (a multiple of 90, may be
     * negative). An unknown orientation counts as upright.
     */
    public static int rotate(int orientation, int degrees) {
        int[] ring = UPRIGHT;
        int index = indexOf(UPRIGHT, orientation);
        if (index < 0) {
            index = indexOf(MIRRORED, orientation);
            if (index < 0) {
                index = 0;
            } else {
                ring = MIRRORED;
            }
        }
        int steps = Math.floorMod(Math.round(degrees / 90f), 4);
        return ring[(index + steps) % 4];
    }

    private static int indexOf(int[] ring, int value) {
        for (int i = 0; i < ring.length; i++) {
            if (ring[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
