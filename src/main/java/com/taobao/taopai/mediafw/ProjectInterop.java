/*
 * Builds a looping audio range repeater from an audio track's time edit when that edit is a
 * non-empty time range, and returns null otherwise.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;

public final class ProjectInterop {

	public static SeekingTimeEditor newSeekingTimeEditor(AudioTrack track) {
		TimeEdit timeEdit = track.getTimeEdit();

		if (timeEdit instanceof TimeRangeTimeEdit) {
			TimeRangeTimeEdit timeRangeTimeEdit = (TimeRangeTimeEdit)timeEdit;
			// An empty or inverted range yields null, the same as any other kind of time edit.
			if (timeRangeTimeEdit.getRangeStart() < timeRangeTimeEdit.getRangeEnd()) {
				// Bounds are multiplied by 1000000 and truncated to int, so a start of 1.5 becomes
				// 1500000.
				final int beginTimeUs = (int) (timeRangeTimeEdit.getRangeStart() * 1000000);
				final int endTimeUs = (int) (timeRangeTimeEdit.getRangeEnd() * 1000000);

				AudioRangeRepeater.Builder configuration = new AudioRangeRepeater.Builder();
				configuration.setRange(beginTimeUs, endTimeUs);
				configuration.setUseSampleTimestamp(true);
				configuration.setLooping();

				return configuration.get();
			}
		}

		return null;
	}
}
