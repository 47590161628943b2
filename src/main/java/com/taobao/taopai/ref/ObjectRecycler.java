/*
 * Pools reference-counted wrappers, creating at most three through the Allocator. acquire() reuses
 * the most recently recycled wrapper, or wraps a newly allocated value in a TimedImage. When no
 * wrapper is cached and all three exist, it returns null. Each wrapper has this pool as its
 * recycler, so its last release() puts it back in the cache. The callback runs when the cache goes
 * from empty to non-empty.
 */
package com.taobao.taopai.ref;

import com.taobao.taopai.media.TimedImage;

import java.util.ArrayList;

public final class ObjectRecycler<T, R extends AtomicRefCounted<T>> implements AtomicRefCounted.Recycler<T> {

	public interface Allocator<T> {
		T allocate();
	}

	public interface OnObjectRecycledCallback<R> {
		void onObjectRecycled(R object);
	}

	private final ArrayList<R> cache;
	private final Allocator<T> allocator;
	private final OnObjectRecycledCallback<R> onObjectRecycled;
	private final int capacity;
	private int count;

	public ObjectRecycler(final Allocator allocator, final OnObjectRecycledCallback callback) {
		this.cache = new ArrayList<>();
		// Caps the number of objects ever created; count never drops, so at most three values are
		// allocated for the life of the pool.
		this.capacity = 3;
		this.allocator = allocator;
		this.onObjectRecycled = callback;
	}

	@PassRef
	public synchronized final R acquire() {
		if (!cache.isEmpty()) {
			// take image from cache
			final int index = cache.size() - 1;
			final R wrapper = cache.remove(index);
			// A cached wrapper was recycled at count 0, so this brings it back to 1 for the new
			// owner.
			wrapper.addRef();
			return wrapper;
		} else if (count < capacity) {
			// allocate a new image.
			// A new TimedImage starts at count 1 and has this pool as its recycler.
			final TimedImage<T> image = new TimedImage<>(allocator.allocate(), this);
			count++;
			return (R) image;

		}
		// Null means the pool is exhausted: the cache is empty and capacity allocations have
		// already been made.
		return null;
	}

	@Override
	public final void recycle(final AtomicRefCounted<T> imageWrapper, final int count) {
		final boolean prev;
		synchronized (this) {
			// A negative count comes from releasing a wrapper that had already reached zero; it is
			// ignored so the wrapper is not cached twice.
			if (count < 0) {
				return;
			}
			// Checked under the lock together with the add, so exactly one recycle sees the move
			// from empty to non-empty.
			prev = cache.isEmpty();
			cache.add((R) imageWrapper);
		}
		// The callback runs outside the lock so that it can call acquire() without holding the
		// pool monitor.
		if (prev) {
			onObjectRecycled.onObjectRecycled((R) imageWrapper);
		}
	}
}
