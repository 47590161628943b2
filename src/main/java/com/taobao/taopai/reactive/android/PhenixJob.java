/*
 * Adapts one Phenix image request to an RxJava SingleEmitter. The constructor registers the job as
 * the emitter's cancellable. fetch() then attaches this object as the success listener and an
 * inline failure listener, starts the request and stores its ticket. Success events reach the
 * emitter as onSuccess and failures as onError, unless the Single was already disposed. A late
 * success releases a releasable drawable so it is not held. Disposing the Single calls cancel(),
 * which cancels the stored ticket.
 */
package com.taobao.taopai.reactive.android;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Cancellable;

import java.io.IOException;

public final class PhenixJob implements IPhenixListener<SuccPhenixEvent>, Cancellable {
	private final SingleEmitter<SuccPhenixEvent> emitter;
	private PhenixTicket ticket;

	public PhenixJob(final SingleEmitter<SuccPhenixEvent> emitter) {
		this.emitter = emitter;

		// Registered before any fetch, so a dispose can reach cancel() even while ticket is still
		// null.
		this.emitter.setCancellable(this);
	}

	@Override
	public final void cancel() {
		// Read once into a local so the null check and the cancel use the same reference; a cancel
		// that comes before fetch() does nothing.
		final PhenixTicket ticket = this.ticket;

		if (null == ticket) {
			return;
		}

		ticket.cancel();
	}

	public final PhenixTicket fetch(final PhenixCreator creator) {
		// The ticket is stored before it is returned so that a later dispose can cancel the
		// running request.
		return this.ticket = creator.succListener(this).failListener(new IPhenixListener<FailPhenixEvent>() {

			@Override
			public final boolean onHappen(final FailPhenixEvent event) {
				if (!PhenixJob.this.emitter.isDisposed()) {
					// The Phenix result code becomes the exception message, for example code 404
					// gives an IOException with message "404".
					PhenixJob.this.emitter.onError(new IOException(""+event.getResultCode()));
				}

				return true;
			}
		}).fetch();
	}

	@Override
	public final boolean onHappen(final SuccPhenixEvent event) {
		// A disposed emitter must not be signalled, so the result is only delivered while a
		// subscriber is still attached.
		if (!this.emitter.isDisposed()) {
			this.emitter.onSuccess(event);
		} else {
			// nobody takes the result any more, give the drawable back
			final BitmapDrawable drawable = event.getDrawable();

			// Only ReleasableBitmapDrawable has release(); other drawables are dropped without
			// further action.
			if (drawable instanceof ReleasableBitmapDrawable) {
				((ReleasableBitmapDrawable) drawable).release();
			}
		}

		return true;
	}
}
