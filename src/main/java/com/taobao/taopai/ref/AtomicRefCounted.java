/*
 * Wraps a value in an atomic reference count that starts at 1. addRef() raises the count and
 * release() lowers it. When a release takes the count to zero or below, the Recycler receives the
 * wrapper and the new count. get() returns the value whatever the count is.
 */
package com.taobao.taopai.ref;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

public class AtomicRefCounted<T> implements Provider<T> {

	public interface Recycler<T> {

		void recycle(final AtomicRefCounted<T> counted, final int count);

	}

	private final T value;
	private final Recycler<T> recycler;
	private final AtomicInteger ref;

	public AtomicRefCounted(final T value, final Recycler<T> recycler) {
		this.value = value;
		this.recycler = recycler;
		// The creator holds the first reference, so a single release() brings the count to 0 and
		// triggers recycling.
		this.ref = new AtomicInteger(1);
	}

	public final void release() {
		final int count = ref.decrementAndGet();

		// The count is passed on unchanged, so a release past zero reaches the recycler with a
		// negative value, for example -1.
		if (count <= 0) {
			recycler.recycle(this, count);
		}
	}

	/**
	 * Returns this so a caller can take a reference and keep the wrapper in one expression.
	 */
	public final AtomicRefCounted<T> addRef() {
		ref.incrementAndGet();

		return this;
	}

	@Override
	public final T get() {
		return value;
	}

}
