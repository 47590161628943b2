/*
 * Resolves configuration keys to values for the session. A few keys get a default chosen from
 * device properties such as CPU name, board, model or HEVC encoder presence. Any other key takes
 * its default from a fixed static table, or null if absent. Every chosen default is then passed
 * with the key to TpSdkOrangeHelper.getConfig, whose result is returned.
 */
package com.taobao.taopai.business.session;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.taopai.business.util.DeviceHelper;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.tixel.api.function.Function;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 根据不同机型 获取配置 的configSource
 */

public final class DefaultConfigSource implements Function {
	/**
	 * 录制 hint 不可用的设备
	 */
	public final static String KEY_CAMERA_RECORDING_FORBIDDEN = "capture/recording-hint-broken";
	/**
	 * 只支持 camera1 的 设备
	 */
	public final static String KEY_ONLY_CAMERA1 = "capture/legacy-camera-only";

	/**
	 * Static defaults for keys without device-specific logic. Keys not listed get a null default.
	 */
	private static ConcurrentHashMap mConfigCache;

	static {
		mConfigCache = new ConcurrentHashMap();
		mConfigCache.put("exporter/video/media-codec/options",
				"mime=video/avc&tixel-bitrate-size-ratio=4.3403");
		// 无论什么设备 音频 码率统一 是 80kbps
		mConfigCache.put("exporter/audio/bitrate", "80000");
		// x264编码 默认参数
		mConfigCache.put("importer/video/x264/options",
				"crf=12:preset=ultrafast:profile=baseline:g=3:rc-lookahead=0:threads=0");
	}

	/**
	 * Not a regular expression: the text is split on "|" and each part is compared exactly to
	 * value. Example: "msm8998|sdm845" against "sdm845" gives true, against "SDM845" gives false,
	 * and an empty or null pattern gives false.
	 */
	private static boolean isMatch(String regex, String value) {
		String[] pids;

		if (TextUtils.isEmpty(regex)) {
			return false;
		}

		pids = regex.split("\\|");
		if (null != pids && pids.length > 0) {
			for (String pid : pids) {
				if (TextUtils.equals(pid, value)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public Object apply(Object t) {
		String key;
		String defaultValue = null;

		// The key must be a String; any other type throws ClassCastException.
		key = (String) t;

		// HEVC is chosen when bitrate encoding is enabled and an HEVC encoder exists, or when the
		// CPU name is in the configurable high-CPU list. Otherwise the AVC options are used.
		if (TextUtils.equals("recorder/video/media-codec/options", key)) {

			boolean deviceSupportHevc = false;
			if (TpSdkOrangeHelper.isEnableBitrateEncode()) {
				deviceSupportHevc = checkHevcSupport();
			}

			if (!deviceSupportHevc) {
				deviceSupportHevc = isMatch(
						TpSdkOrangeHelper.getConfig("record_high_cpu_list",
								"msm8998|sdm845|msmnile|kona|lito|kirin970|kirin980|kirin990"),
						DeviceHelper.getCpuName());
			}

			if (!deviceSupportHevc) {
				defaultValue = "mime=video/avc&tixel-bitrate-size-ratio=17.3611&tixel-g=3";
			} else {
				defaultValue = "mime=video/hevc&tixel-bitrate-size-ratio=32.7222&tixel-g=5";
			}
		} else if (TextUtils.equals("exporter/video/x264/options", key)) {
			// Same CPU list as above, but fixed here: listed CPUs get bf=3, all others bf=1, and
			// the rest of the option string is identical.
			String highCpuModels = "msm8998|sdm845|msmnile|kona|lito|kirin970|kirin980|kirin990";
			if (isMatch(highCpuModels, DeviceHelper.getCpuName())) {
				defaultValue = "maxrate=4000000:bufsize=16000000:trellis=0:sc_threshold=40:weightp=none:\\\n"
						+ "preset=veryfast:profile=high:mbtree=1:coder=cabac:tune=ssim:\\\n"
						+ "crf=16:refs=2:rc-lookahead=25:qcomp=0.5:\\\n"
						+ "bf=3";

			} else {
				defaultValue = "maxrate=4000000:bufsize=16000000:trellis=0:sc_threshold=40:weightp=none:\\\n"
						+ "preset=veryfast:profile=high:mbtree=1:coder=cabac:tune=ssim:\\\n"
						+ "crf=16:refs=2:rc-lookahead=25:qcomp=0.5:\\\n"
						+ "bf=1";
			}
		} else if (TextUtils.equals(KEY_ONLY_CAMERA1, key)) {
			// Exact match on the board name; the answer is the string "true" or "false", not a
			// boolean.
			defaultValue = isMatch("ailabs_s1", Build.BOARD) ? "true" : "false";
		} else if (TextUtils.equals(KEY_CAMERA_RECORDING_FORBIDDEN, key)) {
			defaultValue = isMatch("HM NOTE 1S",
					com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL()) ? "true" : "false";
		} else {
			defaultValue = (String) mConfigCache.get(key);
		}

		return TpSdkOrangeHelper.getConfig(key, defaultValue);
	}

	private boolean checkHevcSupport() {
		int codecCount = MediaCodecList.getCodecCount();
		for (int i = 0; i < codecCount; i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			String name = info.getName();
			// Decoders are skipped; only an encoder whose name contains "hevc" counts, matched
			// case-insensitively.
			if (!info.isEncoder()) {
				continue;
			}
			if (name.toLowerCase(Locale.ROOT).contains("hevc")) {
				return true;
			}
		}
		return false;
	}
}
