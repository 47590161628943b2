/*
 * Translates Camera API 1 parameter strings and size lists into integer codes and int arrays.
 * Antibanding and focus-mode strings are looked up in paired tables, where the string at index i
 * maps to the int at the same index. Single values go through find, and lists go through
 * toIntArray, which drops any string missing from the table. Sizes become {width, height} pairs
 * through toUniqueArray, and toValue maps a Camera.Size back to one of those pairs.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.List;

public final class CameraCompat1
{
    /**
     * Shared zero-length results, returned for null or empty input so no new array is allocated
     * each time.
     */
    public static final int[][] EMPTY_INTV_ARRAY = new int[0][];
    public static final int[] EMPTY_INT_ARRAY = new int[0];

    private static final String[] ANTIBANDING_STRING_LIST = new String[]{
            Camera.Parameters.ANTIBANDING_OFF,
            Camera.Parameters.ANTIBANDING_AUTO,
            Camera.Parameters.ANTIBANDING_50HZ,
            Camera.Parameters.ANTIBANDING_60HZ
    };

    /**
     * Parallel to ANTIBANDING_STRING_LIST: the code at index i is the result for the string at
     * index i, so both arrays must keep the same order and length.
     */
    private static final int[] ANTIBANDING_INT_LIST = new int[]{
            0,
            3,
            1,
            2
    };

    private static final String[] FOCUS_MODE_STRING_LIST = new String[]{
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_EDOF,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_MACRO};

    /**
     * Parallel to FOCUS_MODE_STRING_LIST by index. CameraDevice1.doConfigureSession maps these
     * same codes back to the strings, so a change on one side needs the same change on the other.
     */
    private static final int[] FOCUS_MODE_INT_LIST = new int[]{
            1,
            5,
            4,
            3,
            2
    };

    /**
     * Linear search for key that returns the code at the matching index, or 0 when key is absent.
     * For example, ANTIBANDING_AUTO sits at index 1 of the string table, so it yields 3. A null
     * key also gives 0, because equals(null) is false.
     */
    static int find(String[] stringList, int[] intList, String key)
    {
        int index = -1;

        for (int i = 0; i < stringList.length; ++i) {
            if (stringList[i].equals(key)) {
                index = i;
                break;
            }
        }

        return index >= 0 ? intList[index] : 0;
    }

    @NonNull
    static int[] getAntibanding(@Nullable List<String> antibandingList)
    {
        return toIntArray(antibandingList, ANTIBANDING_STRING_LIST, ANTIBANDING_INT_LIST);
    }

    static int getAntibanding(String antibanding)
    {
        return find(ANTIBANDING_STRING_LIST, ANTIBANDING_INT_LIST, antibanding);
    }

    @NonNull
    static int[] getFocusMode(List<String> focusModes)
    {
        return toIntArray(focusModes, FOCUS_MODE_STRING_LIST, FOCUS_MODE_INT_LIST);
    }

    static int getFocusMode(String focusMode)
    {
        return find(FOCUS_MODE_STRING_LIST, FOCUS_MODE_INT_LIST, focusMode);
    }

    @NonNull
    static int[] toIntArray(@Nullable List<String> modes, String[] inputMap, int[] outputMap)
    {
        // Null and empty lists both return the shared empty array.
        if (modes == null || modes.isEmpty()) {
            return EMPTY_INT_ARRAY;
        }
        ArrayList<Integer> buffer = new ArrayList<>();
        for (String it : modes) {
            int index = -1;
            for (int i = 0; i < inputMap.length; ++i) {
                if (inputMap[i].equals(it)) {
                    index = i;
                    break;
                }
            }
            // Unknown strings are dropped, so the result can be shorter than modes; it keeps the
            // input order.
            if (index >= 0) {
                buffer.add(outputMap[index]);
            }
        }
        return toIntArray(buffer);
    }

    @NonNull
    static int[] toIntArray(@Nullable List<Integer> values)
    {
        if (values == null || values.isEmpty()) {
            return EMPTY_INT_ARRAY;
        }
        final int size = values.size();
        int[] buffer = new int[size];
        for (int i = 0; i < size; ++i) {
            // Unboxing happens here, so a null element in values throws NullPointerException.
            buffer[i] = values.get(i);
        }
        return buffer;
    }

    static int[][] toUniqueArray(List<Camera.Size> sizes)
    {
        if (sizes == null) {
            return EMPTY_INTV_ARRAY;
        }

        ArrayList<int[]> result = new ArrayList<>();

        final int size = sizes.size();

        for (int i = 0; i < size; ++i) {
            Camera.Size instance = sizes.get(i);

            // Null entries are logged and skipped, so they do not appear in the result.
            if (instance == null) {
                Log.w("CameraCompat1", "size is null");
                continue;
            }

            for (int[] sz : result) {
                if (sz[0] == instance.width && sz[1] == instance.height) {
                    Log.w("CameraCompat1", "found duplicated size " + instance.width + "," +
                        instance.height);
                }
            }

            result.add(new int[]{instance.width, instance.height});
        }

        return result.toArray(new int[0][0]);
    }

    /**
     * Returns the row of valueArray whose width and height match size, as the same array object
     * rather than a copy, so results can be compared by reference. When no row matches, a new pair
     * is built.
     */
    static int[] toValue(Camera.Size size, int[][] valueArray)
    {
        for (final int[] value : valueArray) {
            if (size.width == value[0] && size.height == value[1])
                return value;
        }
        return new int[]{size.width, size.height};
    }
}
