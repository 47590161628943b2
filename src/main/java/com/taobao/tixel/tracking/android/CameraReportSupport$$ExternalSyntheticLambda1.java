/*
 * Builds, when called, a fastjson string describing every camera that the system CameraManager
 * lists. It makes one characteristics report per camera id, in list order, and each report is
 * filled by CameraReportSupport.flatten.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.tracking.model.android.camera2.Camera2Report;
import com.taobao.tixel.tracking.model.android.camera2.CameraCharacteristicsReport;

import java.util.concurrent.Callable;

public final class CameraReportSupport$$ExternalSyntheticLambda1 implements Callable {
    public final Context context;

    @Override
    public final Object call() throws CameraAccessException {
        Camera2Report report = new Camera2Report();
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // A CameraAccessException from listing the ids escapes call; only the lookups for single
        // cameras are caught below.
        String[] cameraIdList = cameraManager.getCameraIdList();
        // With a null id list, cameras stays unset and the report is serialized without it.
        if (cameraIdList != null) {
            int length = cameraIdList.length;
            CameraCharacteristicsReport[] reports = new CameraCharacteristicsReport[length];
            for (int i = 0; i < length; i++) {
                String cameraId = cameraIdList[i];
                CameraCharacteristicsReport characteristicsReport = new CameraCharacteristicsReport();
                try {
                    CameraReportSupport.flatten(characteristicsReport,
                            com.alibaba.wireless.security.aopsdk.replace.android.hardware.camera2.CameraManager.getCameraCharacteristics(cameraManager,
                            cameraId));
                } catch (Exception e) {
                    // cameras whose characteristics can't be read keep an empty report
                }
                // Every slot is filled, so the array length always equals the number of camera
                // ids.
                reports[i] = characteristicsReport;
            }
            report.cameras = reports;
        }
        return JSON.toJSONString(report);
    }

    public CameraReportSupport$$ExternalSyntheticLambda1(Context context) {
        this.context = context;
    }
}
