/*
 * Builds JSON camera capability reports and passes them to DeviceReportSupport, which sends each
 * report only when its stored version marker differs. sendCameraReport picks the legacy or camera2
 * path from an integer the characteristic set returns. The legacy path splits one camera's
 * flattened parameter string into a key/value map. The camera2 path walks every camera id and
 * calls flatten, which turns each characteristic into a name/value pair and rewrites framework
 * value types as plain arrays or nested report objects. Failures on one key or one camera are
 * caught, so the rest of the report is still built.
 */
package com.taobao.tixel.tracking.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Build;
import android.renderscript.Allocation;
import android.text.TextUtils;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.camera.v1.CameraCharacteristics1;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.tracking.model.android.camera1.Camera1Report;
import com.taobao.tixel.tracking.model.android.camera2.Camera2Report;
import com.taobao.tixel.tracking.model.android.camera2.CameraCharacteristicsReport;
import com.taobao.tixel.tracking.model.android.camera2.StreamConfigurationMapReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class CameraReportSupport {

    /**
     * Fills report.characteristics with alternating key names and converted values, e.g. [name0,
     * value0, name1, value1]. Value types not matched below, such as boxed numbers, booleans and
     * primitive arrays, are stored unchanged.
     */
    static void flatten(@NonNull CameraCharacteristicsReport report, @NonNull CameraCharacteristics characteristics) throws Exception {
        final ArrayList<Object> characteristicPairs = new ArrayList<>();

        for (CameraCharacteristics.Key<?> key : characteristics.getKeys()) {
            try {
                // Reading a key can throw on some devices; the catch below drops only that key.
                Object value = characteristics.get(key);

                if (value instanceof StreamConfigurationMap) {
                    value = flattenStreamConfigurationMap((StreamConfigurationMap) value);
                } else if (value instanceof RectF) {
                    // A RectF becomes [left, top, right, bottom] as floats, the same order
                    // flattenRect uses for Rect.
                    final RectF rect = (RectF) value;
                    value = new float[]{
                        rect.left,
                        rect.top,
                        rect.right,
                        rect.bottom
                    };
                } else if (value instanceof Rect) {
                    final Rect rect = (Rect) value;
                    value = flattenRect(rect);
                } else if (value instanceof Rect[]) {
                    final int[][] outValue;
                    final Rect[] inputArray = (Rect[]) value;
                    if (null == inputArray) {
                        outValue = null;
                    } else {
                        outValue = new int[inputArray.length][];
                        for (int i = 0; i < inputArray.length; i++) {
                            outValue[i] = flattenRect(inputArray[i]);
                        }
                    }
                    value = outValue;
                } else if (value instanceof Rational) {
                    // Stored as [numerator, denominator] to keep the exact value, e.g. 1/3 becomes
                    // [1, 3].
                    final Rational rational = (Rational) value;
                    value = new int[]{
                        rational.getNumerator(),
                        rational.getDenominator()
                    };
                } else if (value instanceof Size) {
                    final Size size = (Size) value;
                    value = new int[]{
                        size.getWidth(),
                        size.getHeight()
                    };
                } else if (value instanceof Size[]) {
                    value = flattenSizeArray((Size[]) value);
                } else if (value instanceof SizeF) {
                    final SizeF size = (SizeF) value;
                    value = new float[]{
                        size.getWidth(),
                        size.getHeight()
                    };
                } else if (value instanceof Range) {
                    // The bounds keep their boxed type, e.g. a Range<Integer> of 15..30 becomes
                    // [15, 30].
                    final Range<?> range = (Range<?>) value;
                    value = new Object[]{
                        range.getLower(),
                        range.getUpper()
                    };
                } else if (value instanceof Range[]) {
                    value = flattenRangeArray((Range<?>[]) value);
                } else if (value instanceof BlackLevelPattern) {
                    // getOffsetForIndex takes (column, row), so the four offsets come out row by
                    // row: row 0 col 0, row 0 col 1, row 1 col 0, row 1 col 1.
                    BlackLevelPattern pattern = (BlackLevelPattern) value;
                    value = new int[]{
                        pattern.getOffsetForIndex(0, 0),
                        pattern.getOffsetForIndex(1, 0),
                        pattern.getOffsetForIndex(0, 1),
                        pattern.getOffsetForIndex(1, 1),
                    };
                } else if (value instanceof ColorSpaceTransform) {
                    // The 3x3 matrix of rationals is stored row-major as nine [numerator,
                    // denominator] pairs.
                    ColorSpaceTransform transform = (ColorSpaceTransform) value;
                    int[][] outValue = new int[9][];

                    for (int row = 0; row < 3; ++row) {
                        for (int col = 0; col < 3; ++col) {
                            // getElement takes (column, row); the entry at row 1, column 2 lands
                            // at index 1 * 3 + 2 = 5.
                            final Rational rational = transform.getElement(col, row);
                            outValue[row * 3 + col] = new int[]{
                                rational.getNumerator(),
                                rational.getDenominator()
                            };
                        }
                    }
                    value = outValue;
                }

                // Name and value are added only after conversion succeeds, so a key that throws
                // adds neither and the pairs stay aligned.
                characteristicPairs.add(key.getName());
                characteristicPairs.add(value);
            } catch (Exception ignoreError) {
                // defend for buggy camera implementation
            }
        }
        // The array always has even length, with names at even indexes.
        report.characteristics = characteristicPairs.toArray();

        // getPhysicalCameraIds exists only from API 28, so on older systems physicalCameraIds is
        // not set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final Set<String> physicalCameraIds = characteristics.getPhysicalCameraIds();
            if (null != physicalCameraIds) {
                report.physicalCameraIds = physicalCameraIds.toArray(new String[0]);
            }
        }
    }

    @Nullable
    private static Object[][] flattenRangeArray(@Nullable Range<?>[] inputArray) {
        if (null == inputArray) {
            return null;
        }

        Object[][] outValue = new Object[inputArray.length][];
        for (int i = 0; i < inputArray.length; i++) {
            Range<?> range = inputArray[i];
            outValue[i] = new Object[]{
                range.getLower(),
                range.getUpper()
            };
        }
        return outValue;
    }

    @Nullable
    private static int[][] flattenSizeArray(@Nullable Size[] inputArray) {
        if (null == inputArray) {
            return null;
        }
        int[][] outValue = new int[inputArray.length][];
        for (int i = 0; i < inputArray.length; i++) {
            Size size = inputArray[i];
            outValue[i] = new int[]{
                size.getWidth(), size.getHeight()
            };
        }
        return outValue;
    }

    /**
     * Copies a StreamConfigurationMap into a report: sizes per output format, sizes per output
     * class, high-speed ranges and sizes, high-resolution sizes, input formats with their sizes,
     * and valid outputs per input. A format whose size query returns null is left out of that map,
     * not stored with a null value.
     */
    static StreamConfigurationMapReport flattenStreamConfigurationMap(StreamConfigurationMap map) {
        final StreamConfigurationMapReport report = new StreamConfigurationMapReport();

        {
            // If the map returns no output formats, outputSizes and highResolutionOutputSizes stay
            // unset.
            report.outputFormats = map.getOutputFormats();
            if (null != report.outputFormats) {
                HashMap<Integer, int[][]> sizeMap = new HashMap<>(report.outputFormats.length);
                for (int format : report.outputFormats) {
                    Size[] sizes = map.getOutputSizes(format);
                    if (null != sizes) {
                        int[][] outputSizes = flattenSizeArray(sizes);
                        sizeMap.put(format, outputSizes);
                    }
                }
                report.outputSizes = sizeMap;
            }
        }

        {
            // Sizes are looked up per consumer class and keyed by the class's full name, e.g.
            // "android.media.ImageReader".
            final Class<?>[] outputClazzes = new Class<?>[]{
                ImageReader.class,
                MediaCodec.class,
                MediaRecorder.class,
                SurfaceHolder.class,
                SurfaceTexture.class,
                Allocation.class,
            };
            final HashMap<String, int[][]> outputClazzSizes = new HashMap<>(outputClazzes.length);
            for (int i = 0; i < outputClazzes.length; i++) {
                final Class<?> outputClass = outputClazzes[i];
                Size[] sizes = map.getOutputSizes(outputClass);
                if (sizes != null) {
                    int outputSizes[][] = flattenSizeArray(sizes);
                    outputClazzSizes.put(outputClass.getName(), outputSizes);
                }
            }
            report.outputClassSizes = outputClazzSizes;
        }

        {
            report.highSpeedVideoFpsRanges = flattenRangeArray(map.getHighSpeedVideoFpsRanges());
            report.highSpeedVideoSizes = flattenSizeArray(map.getHighSpeedVideoSizes());
        }

        // getHighResolutionOutputSizes exists only from API 23; on older systems the call fails at
        // run time, the catch takes it, and only highResolutionOutputSizes stays unset.
        try {
            if (null != report.outputFormats) {
                HashMap<Integer, int[][]> sizeMap = new HashMap<>(report.outputFormats.length);
                for (int format : report.outputFormats) {
                    Size[] sizes = map.getHighResolutionOutputSizes(format);
                    if (null != sizes) {
                        int[][] outputSizes = flattenSizeArray(sizes);
                        sizeMap.put(format, outputSizes);
                    }
                }
                report.highResolutionOutputSizes = sizeMap;
            }
        } catch (Throwable ignoreError) {
            ignoreError.printStackTrace();
        }

        // Input formats are read separately from output formats; a null result leaves inputSizes
        // and validOutputFormatsForInput unset.
        report.inputFormats = map.getInputFormats();
        if (null != report.inputFormats) {
            HashMap<Integer, int[][]> sizeMap = new HashMap<>(report.inputFormats.length);
            for (int format : report.inputFormats) {
                Size[] sizes = map.getInputSizes(format);
                if (null != sizes) {
                    int[][] outputSizes = flattenSizeArray(sizes);
                    sizeMap.put(format, outputSizes);
                }
            }
            report.inputSizes = sizeMap;
        }

        if (null != report.inputFormats) {
            // Maps each input format to the output format array the device reports for it.
            final HashMap<Integer, int[]> outputFormatMap = new HashMap<>(report.inputFormats.length);
            for (int inputFormat : report.inputFormats) {
                int[] outputFormats = map.getValidOutputFormatsForInput(inputFormat);
                if (null != outputFormats) {
                    outputFormatMap.put(inputFormat, outputFormats);
                }
            }
            report.validOutputFormatsForInput = outputFormatMap;
        }

        return report;
    }

    /**
     * Rect to [left, top, right, bottom], e.g. a 4000x3000 rect at the origin gives [0, 0, 4000,
     * 3000].
     */
    private static int[] flattenRect(Rect rect) {
        return new int[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    /**
     * A null set, or an API value other than 1 or 2, sends nothing because the switch has no
     * default.
     */
    public static void sendCameraReport(Context context, Tracker tracker, CameraCharacteristicSet cameraSet) {
        if (null == cameraSet) {
            return;
        }

        final int api;

        {
            // camera API version: 1 or 2
            api = cameraSet.getInteger(2);
        }

        switch (api) {
            case 1: {
                // The legacy path relies on the set being a CameraCharacteristics1 when it reports
                // API 1.
                final CameraCharacteristics1 cameraCharacteristics = (CameraCharacteristics1) cameraSet;
                // The report key includes the camera id, so each legacy camera keeps its own
                // version marker and is reported on its own. The lambda runs later on a background
                // task.
                DeviceReportSupport.sendReportIfChangedAsync(context, tracker, "CAMERA1_" + cameraCharacteristics.id, () -> {
                    final Camera1Report report = new Camera1Report();
                    {
                        final int cameraId = cameraCharacteristics.id;
                        final String serializedParameters = cameraCharacteristics.flattened;

                        HashMap<String, String> characteristics = new HashMap<>(128);
                        // Splits on ';' and then at the first '=', e.g. "a=1;b=x=y;c" gives {a:
                        // "1", b: "x=y"}; "c" has no '=' and is skipped, and for a repeated key
                        // the last value wins.
                        TextUtils.SimpleStringSplitter stringSplitter = new TextUtils.SimpleStringSplitter(';');
                        stringSplitter.setString(serializedParameters);
                        for (String parameter : stringSplitter) {
                            int assignment = parameter.indexOf('=');
                            if (-1 == assignment) {
                                continue;
                            }
                            String key = parameter.substring(0, assignment);
                            String value = parameter.substring(assignment + 1);
                            characteristics.put(key, value);
                        }
                        report.cameraId = cameraId;
                        report.characteristics = characteristics;
                    }
                    return JSON.toJSONString(report);
                });
                break;
            }

            case 2: {
                // One "CAMERA2" key covers all cameras, so the whole set is reported together.
                DeviceReportSupport.sendReportIfChangedAsync(context, tracker, "CAMERA2", () -> {
                    final Camera2Report report = new Camera2Report();
                    String[] cameraIds;
                    // If getCameraIdList throws, the exception leaves the callable;
                    // DeviceReportSupport reports it as an error and saves no marker.
                    final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    cameraIds = cameraManager.getCameraIdList();
                    if (null != cameraIds) {
                        // output follows the id order. Each entry is created before its try block,
                        // so a camera whose characteristics fail appears as an empty report, never
                        // as null.
                        final CameraCharacteristicsReport[] output = new CameraCharacteristicsReport[cameraIds.length];
                        for (int i = 0; i < cameraIds.length; i++) {
                            final String id = cameraIds[i];
                            final CameraCharacteristicsReport characteristicsReport = new CameraCharacteristicsReport();
                            output[i] = characteristicsReport;
                            try {
                                // Characteristics are read through a wrapper's static method that
                                // takes the manager and the id.
                                final CameraCharacteristics characteristics =
                                        com.alibaba.wireless.security.aopsdk.replace.android.hardware.camera2.CameraManager
                                                .getCameraCharacteristics(cameraManager, id);
                                flatten(characteristicsReport, characteristics);
                            } catch (Exception ignoreError) {
                                // defend for buggy camera implementation
                            }
                        }
                        report.cameras = output;
                    }

                    return JSON.toJSONString(report);
                });
                break;
            }
        }

    }
}
