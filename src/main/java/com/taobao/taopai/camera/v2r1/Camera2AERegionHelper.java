/*
 * Turns a touch point into a camera2 MeteringRectangle for focus and exposure, using one of two
 * mappings. If the device brand appears in the config value read by isNeedTransform,
 * getMeteringRectangle undoes the preview's crop to the screen and rotates by the given degrees.
 * It then fits the preview into aeRect and builds a box whose edges are limited by clamp.
 * Otherwise it treats x and y as fractions and places a box directly in the sensor's active array
 * size. Both paths give the box maximum metering weight.
 */
package com.taobao.taopai.camera.v2r1;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.taobao.windvane.util.ScreenUtil;

import androidx.annotation.RequiresApi;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;

/**
 * For Focus And Exposure
 * <p>
 * 高宽比适配，camera aeRect与控件显示比例不同
 */
final class Camera2AERegionHelper {

    /**
     * In the transform path x and y are screen pixels. In the other path they are treated as 0..1
     * fractions, with y driving the horizontal position and 1 - x the vertical.
     */
    @RequiresApi(api = 21)
    public static MeteringRectangle getMeteringRectangle(
            CameraCharacteristicSet2 characteristicSet,
            double x,
            double y,
            ImageDescription previewDescription,
            int degrees,
            Rect aeRect
    ) {
        boolean needTransform = isNeedTransform();
        if (needTransform) {
            int previewHeight = previewDescription.height;
            int previewWidth = previewDescription.width;
            // At 90 and 270 degrees the preview's own width and height are kept; at other angles
            // they are swapped. This way previewWidth is always compared against the screen
            // height.
            if (90 != degrees && 270 != degrees) {
                previewHeight = previewDescription.width;
                previewWidth = previewDescription.height;
            }

            int screenWidth = ScreenUtil.getScreenWidth();
            int screenHeight = ScreenUtil.getScreenHeight();
            double previewScale = 0;
            double offsetX = 0;
            double offsetY = 0;

            // 控件显示与Camera真实预览的差异
            if (previewWidth * screenWidth > previewHeight * screenHeight) { // 控件显示按Height铺满
                // The scale fits previewHeight to the screen width. The part of previewWidth that
                // falls off screen is split evenly on each side as offsetY.
                previewScale = screenWidth * 1.0 / previewHeight;
                offsetY = (previewWidth - screenHeight / previewScale) / 2;  // 点击位置在显示控件上，要加上Offset.y
            } else {
                // Example: a 1920x1080 preview at 90 degrees on a 1080x2400 screen compares
                // 2,073,600 with 2,592,000. That lands here with scale 2400/1920 = 1.25 and
                // offsetX = (1080 - 864)/2 = 108.
                previewScale = screenHeight * 1.0 / previewWidth;   // 控件显示按Width铺满
                offsetX = (previewHeight - screenWidth / previewScale) / 2;
            }

            // 预览显示层与真实预览的差异
            double x1 = x / previewScale + offsetX;
            // Adds back the cropped margin so the point is in preview pixels. Continuing the
            // example, a tap at (540, 1200) becomes (540, 960).
            double y1 = y / previewScale + offsetY;
            // Rotates the point into the sensor frame; at 90 degrees the example becomes (960,
            // 540), the centre of the 1920x1080 frame. Other angles pass the point through
            // unchanged.
            if (90 == degrees) {
                double temp = previewDescription.height - x1;
                x1 = y1;
                y1 = temp;
            } else if (270 == degrees) {
                double temp = previewDescription.width - y1;
                y1 = x1;
                x1 = temp;
            }

            // 传感器坐标系
            double aeScale;
            double aeOffsetX = 0;
            double aeOffsetY = 0;
            int activeArrayWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(aeRect);
            int activeArrayHeight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(aeRect);
            // Fits the preview into the active array, cropping the longer side. With a 4000x3000
            // array the example takes the else branch, giving scale 4000/1920 ≈ 2.083 and
            // aeOffsetY = (3000 - 2250)/2 = 375. The tap then lands at (2000, 1500) plus aeRect's
            // origin.
            if (previewDescription.height * activeArrayWidth > previewDescription.width * activeArrayHeight) {
                aeScale = activeArrayHeight * 1.0 / previewDescription.height;
                aeOffsetX = (activeArrayWidth - previewDescription.width * aeScale) / 2;
            } else {
                aeScale = activeArrayWidth * 1.0 / previewDescription.width;
                aeOffsetY = (activeArrayHeight - previewDescription.height * aeScale) / 2;
            }
            double aeX = x1 * aeScale + aeOffsetX + aeRect.left;
            double aeY = y1 * aeScale + aeOffsetY + aeRect.top;

            // 区域大小
            double rectOffsetScale = 0.05; // 可能要实验
            // The box extends 5% of aeRect's width and height on either side of the point, for
            // example ±200 by ±150 on a 4000x3000 array. Each edge is clamped to 0..width or
            // 0..height.
            Rect targetRectaeRect = new Rect();
            targetRectaeRect.left = clamp((int) (aeX - com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(aeRect) * rectOffsetScale),
                    com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(aeRect));
            targetRectaeRect.right = clamp((int) (aeX + com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(aeRect) * rectOffsetScale),
                    com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(aeRect));
            targetRectaeRect.top = clamp((int) (aeY - com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(aeRect) * rectOffsetScale),
                    com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(aeRect));
            targetRectaeRect.bottom = clamp((int) (aeY + com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(aeRect) * rectOffsetScale),
                    com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(aeRect));

            return new MeteringRectangle(targetRectaeRect, MeteringRectangle.METERING_WEIGHT_MAX);
        } else {
            // On this path the array size comes from the characteristic set, not from aeRect.
            Rect aeArraySize = characteristicSet.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            int width = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(aeArraySize);
            int height = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(aeArraySize);

            // find a rect 10% as big as the bounds
            int rectWidth = width * 150 / 3000;
            int rectHeight = height * 150 / 3000;

            // Example with a 4000x3000 array: rectWidth is 200 and rectHeight is 150. So x = y =
            // 0.5 gives left 1800, top 1350 and a 400x300 box. Left and top are floored at 0.
            int left = Math.max((int) ((float) y * width) - rectWidth, 0);
            int top = Math.max((int) ((1.0f - (float) x) * height) - rectHeight, 0);

            return new MeteringRectangle(
                    left,
                    top,
                    rectWidth * 2,
                    rectHeight * 2,
                    MeteringRectangle.METERING_WEIGHT_MAX
            );
        }

    }

    /**
     * Limits x to the range 0..max inclusive.
     */
    private static int clamp(int x, int max) {
        if (x > max) return max;
        if (x < 0) return 0;
        return x;
    }

    /**
     * True only when the config string, which defaults to the value given, contains the device
     * brand as a substring. A null config leaves the transform off.
     */
    private static boolean isNeedTransform() {
        boolean needTransform = false;
        String brands = TpSdkOrangeHelper.getConfig("enable_camera_focus_optimize", "OPPO");
        if (null != brands) {
            needTransform = brands.contains(Build.getBRAND());
        }
        return needTransform;
    }

}
