package com.taobao.tixel.tracking.model.android.camera2;

import java.util.Map;

/**
 * A camera's stream configurations: formats, and the sizes ([width, height] pairs) of each format
 * or output class.
 */
public class StreamConfigurationMapReport {
    public int[] outputFormats;
    public Map<Integer, int[][]> outputSizes;
    public Map<String, int[][]> outputClassSizes;
    public Object[][] highSpeedVideoFpsRanges;
    public int[][] highSpeedVideoSizes;
    public Map<Integer, int[][]> highResolutionOutputSizes;
    public int[] inputFormats;
    public Map<Integer, int[][]> inputSizes;
    public Map<Integer, int[]> validOutputFormatsForInput;
}
