/*
 * Hands graphics device and EGL descriptions to DeviceReportSupport.sendReportIfChangedAsync, each
 * under its own key, with fastjson serialization wrapped in a lambda.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.retrovk.opengl.EGLDescription;
import com.taobao.retrovk.opengl.GraphicsDeviceDescription;
import com.taobao.taopai.tracking.Tracker;

public final class GraphicsDeviceReportSupport {

    public static void sendGraphicsDeviceReport(@NonNull Context context, @NonNull Tracker tracker, @NonNull GraphicsDeviceDescription graphicsDevice) {
        // The key carries the OpenGL ES version numbers, so major 3 and minor 2 give
        // OPENGL_ES_3_2; graphicsDevice.version is passed as a separate argument.
        DeviceReportSupport.sendReportIfChangedAsync(context, tracker, "OPENGL_ES_" + graphicsDevice.versionMajor + "_" + graphicsDevice.versionMinor, graphicsDevice.version, () -> JSON.toJSONString(graphicsDevice));
    }

    public static void sendReport(@NonNull Context context, @NonNull Tracker tracker, @NonNull EGLDescription eglDescription) {
        // Uses the fixed key EGL and the overload without a version argument.
        DeviceReportSupport.sendReportIfChangedAsync(context, tracker, "EGL", () -> JSON.toJSONString(eglDescription));
    }

}
