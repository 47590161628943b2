/*
 * Records analytics for the social record page using page and spm constants inherited through
 * RecordPageTracker. The current state lives in one static string shared by every instance.
 * setState() writes it, and both statCommon() and getPageProperties() read it. switchState()
 * builds the common map from TaopaiParams and adds a photo or video mode, then commits a "Switch"
 * button event. It commits nothing until a state has been set.
 */
package com.taobao.taopai.social;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SocialRecordTracker extends RecordPageTracker {
	public static final String CT_BUTTON = "Button";
	public static final String KEY_BIZ_LINE = "biz_Line";
	public static final String KEY_BIZ_SCENE = "biz_scene";
	public static final String KEY_STATE = "state";
	public static final String PREVIEW_PAGE_NAME = "Page_VideoPreview";
	public static final String PREVIEW_SPM_CNT = "a211fk.12474877";
	public static final String RECORDER_PAGE_NAME = "Page_VideoRecording";
	public static final String SPM_CNT = "a211fk.12543806";
	/**
	 * Shared instance; since mState is static, every tracker reports the same state.
	 */
	public static final SocialRecordTracker TRACKER = new SocialRecordTracker();
	/**
	 * Decimal string of the last setState value, or null before the first call.
	 */
	public static String mState;

	@NotNull
	public static Map<String, String> statCommon(TaopaiParams taopaiParams) {
		// Each map holds biz line, biz scene, mission id and state; the state value is null if
		// setState was never called.
		HashMap<String, String> map = new TPUTUtil.CommonMap<>();
		map.put(KEY_BIZ_LINE, taopaiParams.bizType);
		map.put(KEY_BIZ_SCENE, taopaiParams.bizScene);
		map.put("missionID", taopaiParams.missionId);
		map.put(KEY_STATE, mState);
		return map;
	}

	public static void switchState(TaopaiParams taopaiParams) {
		// Nothing is committed until a state exists, because the parse below needs a number.
		if (mState == null || mState.equals("")) {
			return;
		}
		Map<String, String> statCommon = statCommon(taopaiParams);
		// State 1 maps to "photo" and any other number maps to "video", so setState(0) gives
		// "video".
		String mode = Integer.parseInt(mState) == 1 ? "photo" : "video";
		statCommon.put("mode", mode);
		TPUTUtil.commit(RECORDER_PAGE_NAME, CT_BUTTON, "Switch", statCommon);
	}

	public SocialRecordTracker() {
		super(RECORDER_PAGE_NAME, SPM_CNT);
	}

	@Override
	protected final void getPageProperties(Map<String, String> map) {
		String state = mState;
		// An unset state is left out of the page properties instead of being written as null.
		if (state != null && !state.equals("")) {
			map.put(KEY_STATE, mState);
		}
	}

	public static void setState(int state) {
		// Stored as text, for example 1 becomes "1", and parsed back in switchState.
		mState = "" + state;
	}
}
