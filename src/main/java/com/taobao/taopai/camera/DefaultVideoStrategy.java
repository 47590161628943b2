/*
 * Picks a preview size for a desired width from {width, height} pairs: the widest exact 16:9 size
 * that is not wider than the target, otherwise the size whose width is closest to the target.
 */
package com.taobao.taopai.camera;

import com.taobao.tixel.api.android.camera.VideoStrategy;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@Deprecated
public final class DefaultVideoStrategy implements VideoStrategy {

    final int mDesiredWidth;

    public DefaultVideoStrategy(int desiredWidth) {
        mDesiredWidth = desiredWidth;
    }

    public final int[] getPreviewSize(int[][] widthAndHeightArray) {
        // Sorting a clone leaves the caller's outer array order intact, although the pairs
        // themselves are shared.
        int[][] arr = widthAndHeightArray.clone();
        Arrays.sort(arr, new Comparator<int[]>() {

            @Override
            public int compare(int[] o1, int[] o2) {
                return (o2[0] - o1[0]);
            }
        });

        int[] local16 = null;
        int last = -1;

        int[] i;
        // Widths only decrease after sorting, so dint never shrinks and the dint >= last branch
        // always runs; the first 16:9 hit is therefore the widest one within the target. The ratio
        // test uses exact float equality: 1280x720 and 1920x1080 match, 1280x960 does not.
        for (int j = 0; j < arr.length; j++) {


            i = arr[j];

            int width = i[0];
            int height = i[1];
            if (width > mDesiredWidth) {
                continue;
            }

            int dint = mDesiredWidth - width;
            if ( 0 == dint || last == -1) {
                if (Float.compare(16f / 9, width / ((float) height)) == 0) {
                    local16 = i;
                    break;
                }

                last = dint;

            } else if (dint >= last) {
                if (Float.compare(16f / 9, width / ((float) height)) == 0) {
                    local16 = i;
                    break;
                }
                last = dint;
            }

        }

        // Sorted by height so that, among widths equally far from the target, min keeps the lowest
        // height. For example, target 1000 with {1280x960, 800x600, 1024x768} gives 1024x768. An
        // empty array makes Collections.min throw.
        Arrays.sort(arr, new Comparator<int[]>() {

            @Override
            public int compare(int[] o1, int[] o2) {
                return (o1[1] - o2[1]);
            }
        });

        // 没有16:9的合适尺寸，选宽度最接近的size
        if (null == local16) {
            local16 = Collections.min(Arrays.asList(arr), new Comparator<int[]>() {
                @Override
                public int compare(int[] o1, int[] o2) {
                    return Math.abs(mDesiredWidth - o1[0]) - Math.abs(mDesiredWidth - o2[0]);
                }
            });
        }


        return local16;
    }
}
