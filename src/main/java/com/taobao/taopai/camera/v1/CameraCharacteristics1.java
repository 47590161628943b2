/*
 * Holds an immutable snapshot of one legacy camera's capabilities and defaults. The constructor
 * taking a CameraInfo records only identity, facing and sensor orientation, leaving every list
 * empty and every default zero. The constructor taking Parameters copies those three values from
 * an earlier snapshot and fills the rest from Parameters, turning Camera.Size lists into int
 * arrays and string modes into local int codes through CameraCompat1. The CameraCharacteristicSet
 * methods expose the stream configuration map and report flash support.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

import androidx.annotation.NonNull;

import com.taobao.taopai.util.ArrayUtil;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.v1.StreamConfigurationMap1;

import java.util.Arrays;
import java.util.List;

public final class CameraCharacteristics1 extends CameraMetadata1 implements CameraCharacteristicSet {

	/**
	 * Null in the CameraInfo-only snapshot; otherwise the Parameters.flatten() string captured
	 * when the snapshot was built.
	 */
	public final String flattened;

	/**
	 * Camera index this snapshot was built for, copied unchanged into every snapshot derived from
	 * it.
	 */
	public final int id;

	/**
	 * 0) front
	 * 1) back
	 */
	public final int lensFacing;


	/**
	 * sensor orientation in degrees
	 */
	public final int sensorOrientation;

	public final int[] supportedPreviewFormatList;

	public final int[] supportedPreviewFrameRateList;

	public final int[][] supportedPreviewFrameRateRangeList;

	/**
	 * Each entry is an int array converted from a Camera.Size by CameraCompat1.toUniqueArray;
	 * empty in the CameraInfo-only snapshot.
	 */
	public final int[][] supportedPreviewSizeList;

	public final int[][] supportedVideoSizeList;


	public final int[] supportedPictureFormatList;

	@NonNull
	public final int[][] supportedPictureSizeList;

	@NonNull
	public final int[][] supportedJpegThumbnailSizeList;

	/**
	 * One slot per supported preview size; the constructors leave these entries at 0, and the
	 * zoomRatioList entries at null.
	 */
	public final int[] maxZoomList;

	public final int[][] zoomRatioList;


	public final int[] supportedFocusModeList;

	/**
	 * Local codes taken from the Parameters flash table: off 0, torch 2, on 3, auto 4, red-eye 5.
	 */
	public final int[] supportedFlashModeList;

	public final int defaultPreviewFormat;

	public final int defaultPreviewFrameRate;

	/**
	 * Either the same array instance as a matching entry of supportedPreviewFrameRateRangeList or
	 * null; the CameraInfo-only snapshot uses the empty array.
	 */
	public final int[] defaultPreviewFrameRateRange;

	@NonNull
	public final int[] defaultPreviewSize;

	public final int defaultPictureFormat;

	@NonNull
	public final int[] defaultPictureSize;



	public final int defaultJpegQuality;

	public final int defaultJpegThumbnailQuality;

	@NonNull
	public final int[] defaultJpegThumbnailSize;


	public final boolean smoothZoomSupported;


	public final boolean videoStabilizationSupported;

	public final boolean zoomSupported;


	public final int defaultFocusMode;

	/**
	 * CameraCaptureSession1.doAutoFocus sets a focus area only when this is above zero, so the
	 * zero set by the CameraInfo-only constructor skips it.
	 */
	public final int maxNumFoucsAreas;

	public final int maxNumMeteringAreas;

	public final StreamConfigurationMap1 streamConfigurationMap;


	public CameraCharacteristics1(int id, Camera.CameraInfo cameraInfo) {
		this.id = id;
		this.flattened = null;
		// Any facing other than front maps to 1.
		this.lensFacing = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? 0 : 1;
		this.sensorOrientation = cameraInfo.orientation;

		this.supportedPreviewFormatList = CameraCompat1.EMPTY_INT_ARRAY;
		this.supportedPreviewFrameRateList = CameraCompat1.EMPTY_INT_ARRAY;
		this.supportedPreviewFrameRateRangeList = CameraCompat1.EMPTY_INTV_ARRAY;
		this.supportedPreviewSizeList = CameraCompat1.EMPTY_INTV_ARRAY;
		this.supportedVideoSizeList = CameraCompat1.EMPTY_INTV_ARRAY;

		this.supportedPictureFormatList = CameraCompat1.EMPTY_INT_ARRAY;
		this.supportedPictureSizeList = CameraCompat1.EMPTY_INTV_ARRAY;
		this.supportedJpegThumbnailSizeList = CameraCompat1.EMPTY_INTV_ARRAY;
		this.maxZoomList = CameraCompat1.EMPTY_INT_ARRAY;
		this.zoomRatioList = CameraCompat1.EMPTY_INTV_ARRAY;

		this.supportedFocusModeList = CameraCompat1.EMPTY_INT_ARRAY;
		this.supportedFlashModeList = CameraCompat1.EMPTY_INT_ARRAY;

		this.defaultPreviewSize = CameraCompat1.EMPTY_INT_ARRAY;
		this.defaultPreviewFormat = 0;
		this.defaultPreviewFrameRate = 0;
		this.defaultPreviewFrameRateRange = CameraCompat1.EMPTY_INT_ARRAY;
		this.defaultPictureSize = CameraCompat1.EMPTY_INT_ARRAY;
		this.defaultPictureFormat = 0;
		this.defaultJpegQuality = 0;
		this.defaultJpegThumbnailQuality = 0;
		this.defaultJpegThumbnailSize = CameraCompat1.EMPTY_INT_ARRAY;
		this.defaultFocusMode = 0;

		this.smoothZoomSupported = false;
		this.videoStabilizationSupported = false;
		this.zoomSupported = false;

		this.maxNumFoucsAreas = 0;
		this.maxNumMeteringAreas = 0;

		// Built from the same empty lists, so the map reports no sizes or formats until a
		// Parameters-based snapshot replaces this one.
		this.streamConfigurationMap = new StreamConfigurationMap1(
				this.supportedPreviewSizeList, this.supportedPreviewFormatList,
				this.supportedPictureSizeList, this.supportedPictureFormatList,
				this.supportedVideoSizeList);
	}

	@Override
	public final int getInteger(int key) {
		return 1;
	}

	@Override
	public final boolean getBoolean() {
		// Looks for any of torch, on, auto or red-eye in the local flash codes, so true means some
		// mode other than off is available; an empty list gives false.
		int[] array = this.supportedFlashModeList;
		int[] value = new int[] { 2, 3, 4, 5 };

		boolean result = false;

		for (int mode : value) {
			if (ArrayUtil.contains(array, mode)) {
				result = true;
				break;
			}
		}

		return result;
	}

	@Override
	public final Object getObject() {
		return this.streamConfigurationMap;
	}


	/**
	 * Identity, facing and sensor orientation come from the earlier snapshot because Parameters
	 * does not carry them; the remaining values are read from the given Parameters.
	 */
	CameraCharacteristics1(CameraCharacteristics1 cameraCharacteristics, Parameters parameters) throws Exception {
		this.id = cameraCharacteristics.id;
		this.flattened = parameters.flatten();
		this.lensFacing = cameraCharacteristics.lensFacing;
		this.sensorOrientation = cameraCharacteristics.sensorOrientation;

		List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
		List<Integer> supportedPreviewFrameRateList = parameters.getSupportedPreviewFrameRates();
		List<Camera.Size> supportedPreviewSizeList = parameters.getSupportedPreviewSizes();
		List<Camera.Size> supportedVideoSizeList = parameters.getSupportedVideoSizes();

		List<Camera.Size> supportedPictureSizeList = parameters.getSupportedPictureSizes();
		List<Camera.Size> supportedJpegThumbnailSizeList = parameters.getSupportedJpegThumbnailSizes();
		List<Integer> supportedPictureFormatList = parameters.getSupportedPictureFormats();
		List<String> supportedAntibandingList = parameters.getSupportedAntibanding();
		List<String> supportedColorEffectList = parameters.getSupportedColorEffects();
		List<String> supportedFlashModeList = parameters.getSupportedFlashModes();
		List<String> supportedFocusModeList = parameters.getSupportedFocusModes();
		List<String> supportedSceneModeList = parameters.getSupportedSceneModes();
		List<String> supportedWhiteBalanceList = parameters.getSupportedWhiteBalance();

		int[] temp;

		// Any exception while reading preview formats leaves an empty list instead of failing the
		// whole snapshot.
		try {
			temp = CameraCompat1.toIntArray(parameters.getSupportedPreviewFormats());
		} catch (Exception e) {
			temp = CameraCompat1.EMPTY_INT_ARRAY;
		}
		this.supportedPreviewFormatList = temp;

		this.supportedPreviewFrameRateList = CameraCompat1.toIntArray(supportedPreviewFrameRateList);

		// A null or empty range list keeps the shared empty array; otherwise toArray, given a
		// zero-length array, returns a new array sized to the list.
		if (null == supportedPreviewFpsRange || supportedPreviewFpsRange.isEmpty()) {
			this.supportedPreviewFrameRateRangeList = CameraCompat1.EMPTY_INTV_ARRAY;
		} else {
			this.supportedPreviewFrameRateRangeList = supportedPreviewFpsRange.toArray(CameraCompat1.EMPTY_INTV_ARRAY);
		}

		this.supportedPreviewSizeList = CameraCompat1.toUniqueArray(supportedPreviewSizeList);
		this.supportedVideoSizeList = CameraCompat1.toUniqueArray(supportedVideoSizeList);

		// Picture formats fall back to an empty list on any exception, just as preview formats do.
		try {
			temp = CameraCompat1.toIntArray(parameters.getSupportedPictureFormats());
		} catch (Exception e) {
			temp = CameraCompat1.EMPTY_INT_ARRAY;
		}
		this.supportedPictureFormatList = temp;

		this.supportedPictureSizeList = CameraCompat1.toUniqueArray(supportedPictureSizeList);
		this.supportedJpegThumbnailSizeList = CameraCompat1.toUniqueArray(supportedJpegThumbnailSizeList);


		// Sized from the preview size list, so this must run after supportedPreviewSizeList has
		// been assigned.
		this.maxZoomList = new int[this.supportedPreviewSizeList.length];
		this.zoomRatioList = new int[this.supportedPreviewSizeList.length][];

		CameraCompat1.getAntibanding(supportedAntibandingList);

		/**
		 * replace android focus mode by our local
		 */
		this.supportedFocusModeList = CameraCompat1.getFocusMode(supportedFocusModeList);

		/**
		 * replace android flash mode by our local
		 */
		this.supportedFlashModeList = CameraCompat1.toIntArray(
				supportedFlashModeList,
				new String[] { Parameters.FLASH_MODE_OFF, Parameters.FLASH_MODE_TORCH, Parameters.FLASH_MODE_ON, Parameters.FLASH_MODE_AUTO, Parameters.FLASH_MODE_RED_EYE },
				new int[] { 0, 2, 3, 4, 5 }
		);

		/**
		 * replace android scene mode by our local
		 */
		CameraCompat1.toIntArray(
				supportedSceneModeList,
				new String[] { Parameters.SCENE_MODE_AUTO, Parameters.SCENE_MODE_ACTION, Parameters.SCENE_MODE_BARCODE, Parameters.SCENE_MODE_BEACH, Parameters.SCENE_MODE_CANDLELIGHT, Parameters.SCENE_MODE_FIREWORKS, Parameters.SCENE_MODE_HDR, Parameters.SCENE_MODE_LANDSCAPE, Parameters.SCENE_MODE_NIGHT,Parameters.SCENE_MODE_NIGHT_PORTRAIT, Parameters.SCENE_MODE_PARTY, Parameters.SCENE_MODE_PORTRAIT, Parameters.SCENE_MODE_SNOW, Parameters.SCENE_MODE_SPORTS, Parameters.SCENE_MODE_STEADYPHOTO, Parameters.SCENE_MODE_SUNSET, Parameters.SCENE_MODE_THEATRE },
				new int[] { 0, 2, 16, 8, 15, 12, 18, 4, 5, 6, 14, 3, 9, 13, 11, 10, 7 }
		);

		/**
		 * replace android color effect mode by our local
		 */
		CameraCompat1.toIntArray(
				supportedColorEffectList,
				new String[] { Parameters.EFFECT_NONE, Parameters.EFFECT_AQUA, Parameters.EFFECT_BLACKBOARD, Parameters.EFFECT_MONO, Parameters.EFFECT_NEGATIVE, Parameters.EFFECT_POSTERIZE, Parameters.EFFECT_SEPIA, Parameters.EFFECT_SOLARIZE, Parameters.EFFECT_WHITEBOARD },
				new int[] { 0, 8, 7, 1, 2, 5, 4, 3, 6 }
		);

		/**
		 * replace android white balance mode by our local
		 */
		CameraCompat1.toIntArray(
				supportedWhiteBalanceList,
				new String[] { Parameters.WHITE_BALANCE_AUTO, Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, Parameters.WHITE_BALANCE_DAYLIGHT, Parameters.WHITE_BALANCE_FLUORESCENT, Parameters.WHITE_BALANCE_INCANDESCENT, Parameters.WHITE_BALANCE_SHADE, Parameters.WHITE_BALANCE_TWILIGHT, Parameters.WHITE_BALANCE_WARM_FLUORESCENT},
				new int[] { 1, 6, 5, 3, 2, 8, 7, 4 }
		);

		this.defaultPreviewFormat = parameters.getPreviewFormat();

		this.defaultPreviewFrameRate = parameters.getPreviewFrameRate();


		// The driver fills temp with the current minimum and maximum; the loop then takes the
		// supported entry equal to that pair, e.g. a current range matching the supported entry
		// {15000, 30000} yields that entry itself, and no match leaves the default null.
		temp = new int[2];
		parameters.getPreviewFpsRange(temp);
		int[] defaultRange = null;
		for (int[] range : this.supportedPreviewFrameRateRangeList) {
			if (Arrays.equals(range, temp)) {
				defaultRange = range;
				break;
			}
		}
		this.defaultPreviewFrameRateRange = defaultRange;

		// Resolved against supportedPreviewSizeList, which is already filled at this point.
		this.defaultPreviewSize = CameraCompat1.toValue(parameters.getPreviewSize(), this.supportedPreviewSizeList);

		CameraCompat1.getAntibanding(parameters.getAntibanding());

		this.defaultFocusMode = CameraCompat1.getFocusMode(parameters.getFocusMode());

		this.defaultPictureFormat = parameters.getPictureFormat();
		// The picture and thumbnail defaults are resolved against their size lists in the same way
		// as the preview default.
		this.defaultPictureSize = CameraCompat1.toValue(parameters.getPictureSize(), this.supportedPictureSizeList);
		this.defaultJpegQuality = parameters.getJpegQuality();
		this.defaultJpegThumbnailQuality = parameters.getJpegThumbnailQuality();
		this.defaultJpegThumbnailSize = CameraCompat1.toValue(parameters.getJpegThumbnailSize(), this.supportedJpegThumbnailSizeList);

		boolean isAutoExposureLockSupported = parameters.isAutoExposureLockSupported();
		boolean isAutoWhiteBalanceLockSupported = parameters.isAutoWhiteBalanceLockSupported();

		this.smoothZoomSupported = parameters.isSmoothZoomSupported();

		boolean videoSnapshotSupported = parameters.isVideoSnapshotSupported();
		this.videoStabilizationSupported = parameters.isVideoStabilizationSupported();

		this.zoomSupported = parameters.isZoomSupported();

		int minExposureCompensation = parameters.getMinExposureCompensation();
		int maxExposureCompensation = parameters.getMaxExposureCompensation();

		int maxNumDetectedFaces = parameters.getMaxNumDetectedFaces();
		this.maxNumFoucsAreas = parameters.getMaxNumFocusAreas();
		this.maxNumMeteringAreas = parameters.getMaxNumMeteringAreas();

		// The preview format list passed here is the field assigned above, since this constructor
		// has no local variable of that name.
		this.streamConfigurationMap = new StreamConfigurationMap1(
				this.supportedPreviewSizeList,
				supportedPreviewFormatList,
				this.supportedPictureSizeList,
				this.supportedPictureFormatList,
				this.supportedVideoSizeList);
	}

}
