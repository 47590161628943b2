package com.taobao.taopai.stage;

/**
 * RaceDoubleCompositor multiplies outTimestamp by 1e9 to get a nanosecond timestamp.
 */
public final class ScheduleData {
	public long inTimestamp;

	/** Timestamp for renderOutput */
	public float outTimestamp;
}
