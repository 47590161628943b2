/*
 * Node with one source port that receives sample buffers through addSampleBuffer and passes
 * samples to a typed writer port linked at index 0. Incoming buffers are wrapped in MediaSample
 * holders and queued under the node's lock. Subclasses dequeue them and write them downstream, or
 * put them back with cancelSample. Status bit 0 records end of stream from upstream, and bit 1
 * records that it was signalled downstream, which happens at most once. When the downstream port
 * allocates buffers, end of stream must travel on a queued sample, so it waits for a buffer to be
 * added.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.taopai.mediafw.UseBufferSourcePort;
import com.taobao.tixel.logging.Log;

import java.util.ArrayDeque;

public abstract class AbstractUseBufferNode<T> extends AbstractMediaNode implements UseBufferSourcePort<T> {
	private TypedWriterPort<MediaSample<T>> sourcePortLink;

	private final ArrayDeque<MediaSample<T>> sampleCache = new ArrayDeque<>();
	private final ArrayDeque<MediaSample<T>> queue = new ArrayDeque<>();

	// bit 0: sink port link EOS received, bit 1: EOS signaled downstream
	private int status;


	public AbstractUseBufferNode(MediaNodeHost host) {
		super(host);
	}

	@Override
	public final ProducerPort getSourcePort(int portID) {
		return (portID == 0) ? this : null;
	}

	@Override
	public final void setSourcePortLink(int portID, ConsumerPort link) {
		if (portID != 0) {
			throw new IndexOutOfBoundsException();
		}

		// A link that is not a TypedWriterPort throws ClassCastException here; the sample type
		// argument is not checked.
		this.sourcePortLink = (TypedWriterPort<MediaSample<T>>)link;
	}

	@Override
	public final int realize() throws Throwable {
		if (this.sourcePortLink == null) {
			Log.fw("UseBufferNode", "Node(%d, %s) realize: source port not connected", ((DefaultNodeHolder) host).id, host.getName());
			// Realization cannot complete until setSourcePortLink has linked port 0.
			return RESULT_INCOMPLETE;
		}

		return 0;
	}


	protected final void enqueueSample(MediaSample<T> sample) {
		this.sourcePortLink.writeSample(sample);
	}

	/**
	 * The sample goes back to the queue tail so it can be dequeued again.
	 */
	protected final void cancelSample(MediaSample<T> sample) {
		synchronized(this) {
			this.queue.add(sample);
		}
	}


	protected final MediaSample<T> dequeueSample() {
		synchronized(this) {
			return this.queue.poll();
		}
	}

	@Override
	public final void addSampleBuffer(int id, T buffer) {
		boolean needSignal = false;

		synchronized(this) {
			// A cached holder is reused when there is one; otherwise a new one is allocated.
			MediaSample<T> sample = this.sampleCache.poll();
			if (sample == null) {
				sample = new MediaSample<>();
			}

			sample.id = id;
			sample.buffer = buffer;

	    if ((this.status & 1) == 0) {
	    	// The signal fires only when the queue was empty, so a subclass gets one notice per
	    	// run of additions until it drains the queue.
	    	needSignal = this.queue.isEmpty();
	    } else {
	      // EOS is pending: retry sending it on the node thread
	      host.postMessage(AbstractMediaCodecClient.WHAT_OUTPUT_BUFFER_AVAILABLE, 0);
	    }

	    this.queue.add(sample);
		}

		if (needSignal) {
			// Called after the lock is released.
			this.onSampleAvailable();
		}
	}

	protected void onSampleAvailable() { }

	@Override
	public final void onNodeMessage(int what, int arg0) {
		// This is the retry that addSampleBuffer posts while end of stream is pending.
		if (what == AbstractMediaCodecClient.WHAT_OUTPUT_BUFFER_AVAILABLE) {
			this.doSendEndOfStream();
		}
	}



  protected final void doSendEndOfStream() {
    MediaSample<T> sample = null;

    synchronized(this) {
			if ((this.status & 2) != 0) {
        Log.fv("UseBufferNode", "Host(%d, %s): EOS already signaled", ((DefaultNodeHolder) host).id, host.getName());
				return;
			}

      // An allocating downstream port needs a sample to carry end of stream, while other ports are
      // notified without one.
      if (this.sourcePortLink instanceof AllocateBufferSinkPort) {
        sample = this.queue.poll();

        if (sample == null) {
          // no sample to carry EOS yet, retried when a sample buffer is added.
          Log.fd("UseBufferNode", "Host(%d, %s): sample not available of EOS", ((DefaultNodeHolder) host).id, host.getName());
          return;
        }
      }

      // Setting bit 1 under the lock ensures concurrent callers signal end of stream at most once.
      this.status |= 2;
    }

    // The host is told first, and then the carrying sample, if any, goes downstream.
    this.host.notifySourcePortEndOfStream(0);

    if (sample != null) {
      ((AllocateBufferSinkPort) this.sourcePortLink).writeEndOfStream(sample);
    }
  }


	@Override
	protected final void onSinkPortLinkEndOfStream(int id) {
    Log.fd("UseBufferNode", "Node(%d, %s): SinkPortLink EOS", ((DefaultNodeHolder) host).id, host.getName());

		synchronized(this) {
			// Upstream end of stream is recorded before the send attempt, so later buffer
			// additions trigger retries if that attempt has to wait.
			this.status |= 1;
		}

		this.doSendEndOfStream();
	}

}
