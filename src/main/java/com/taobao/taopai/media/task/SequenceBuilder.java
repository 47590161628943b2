/*
 * Collects media segments into an ordered list and wraps a string-returning callable as an RxJava
 * Single. Segments appended by path are laid end to end: each in-point is the running total, and
 * each out-point becomes the new total. Segments appended as objects are stored as given and leave
 * the total unchanged.
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.MediaSegment;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class SequenceBuilder {

	private final ArrayList<MediaSegment> segments = new ArrayList<>();

	private long totalDurationUs;

	private Callable<String> action;

	public final SequenceBuilder append(final MediaSegment... segments) {
		for (final MediaSegment segment : segments) {
			this.segments.add(segment);
		}

		return this;
	}

	public final void append(final String path, final long durationUs) {
		final MediaSegment segment = new MediaSegment();

		segment.path = path;
		segment.startTime = 0L;
		// Example: appending durations 2000000 and then 3000000 gives the ranges 0..2000000 and
		// 2000000..5000000.
		segment.inPoint = totalDurationUs;
		segment.outPoint = (segment.inPoint + durationUs);

		totalDurationUs = segment.outPoint;

		segments.add(segment);
	}

	public final MediaSegment[] getSegments() {
		return segments.toArray(new MediaSegment[0]);
	}

	public final SequenceBuilder setAction(final Callable<String> action) {
		this.action = action;
		return this;
	}

	public final Single<String> toSingle() {
		// Nothing runs until the Single is subscribed, and setAction must have been called first.
		return Single.fromCallable(action);
	}

}
