/*
 * Camera-id selection and orientation arithmetic for the camera back ends.
 */
package com.taobao.taopai.camera;

import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.graphics.OrientationSupport;

public final class CameraUtil {

    /**
     * Returns the first requested id present in existingIds, otherwise the last requested id. For
     * example, with existing {0, 1}, requesting (1, 0) gives 1 and requesting (2, 3) gives 3. At
     * least one requested id is required.
     */
    public static int findFirst(final int[] existingIds, final int... requestedIds) {
        for (final int id : requestedIds) {
            if (ArrayUtil.contains(existingIds, id)) {
                return id;
            }
        }
        // last resort so we at least try something
        return requestedIds[requestedIds.length -1];
    }

    public static int getDisplayOrientation(int cameraOrientation, int cameraFacing, int displayRotation) {
        // Examples: facing 1, orientation 90, rotation 90 gives 0; facing 0, orientation 270,
        // rotation 0 gives (720-270)%360 = 90.
        if (0 != cameraFacing) {
            return (cameraOrientation+360-displayRotation)%360;
        }
        return (720-cameraOrientation-displayRotation)%360;
    }

    public static int getPreviewBufferOrientation(int cameraFacing, int displayRotation) {
        final int naturalOrientation;
        if (0 != cameraFacing) {
            naturalOrientation = 1;
        }
        else {
            naturalOrientation = 2;
        }
        return OrientationSupport.rotate(naturalOrientation, displayRotation);
    }
}
