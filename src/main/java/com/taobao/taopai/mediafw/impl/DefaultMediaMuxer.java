/*
 * Writes samples from several producer ports into one muxer output file. addInPort registers each
 * input format before start; doStart adds one muxer track per port in list order, stores the track
 * id on the port, pokes each port, then starts the muxer. On progress, non-real-time mode keeps
 * pulling from the unfinished port with the smallest last dts, so tracks interleave by time;
 * real-time mode drains every unfinished port in turn. Producers call writeSample back to write to
 * the muxer. Once every port has ended, end of stream is sent to the host with index -1.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.logging.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class DefaultMediaMuxer extends AbstractHandlerNode {
  private MediaMuxerTracker mMediaMuxerTracker;
  private final MediaMuxer muxer;
  /**
   * Compared with the muxer track id stored on InPort, not with the port index; -1 means no
   * progress reports.
   */
  private int primaryTrack = -1;
  /**
   * Once set by setRealTime it is never cleared.
   */
  private boolean realTime;

  public DefaultMediaMuxer(MediaNodeHost host, Looper looper,
                           DefaultDataLocator target, Tracker tracker, int policyBitSet) throws IOException {
    super(host, looper);

    this.muxer = MediaInterop.createMediaMuxer(target, tracker, policyBitSet);
  }

  @Override
  protected final void doStart() throws Throwable {
    MediaMuxerTracker mediaMuxerTracker = this.mMediaMuxerTracker;
    if (null != mediaMuxerTracker) {
      mediaMuxerTracker.onStart();
    }

    for (DefaultMediaMuxer.InPort link : this.inputs) {
      // Track ids come from the muxer in the order ports were added, and each is kept on its port
      // for writeSampleData.
      final int id = muxer.addTrack(link.format);
      final String mime = link.format.getString(MediaFormat.KEY_MIME);
      link.id = id;

      Log.fi(
        "DefaultMediaMuxer",
        "Node(%d, %s), addTrack: %d mime=%s",
        ((DefaultNodeHolder<?>) this.host).id,
        this.host.getName(),
        id, mime
      );

      // Requests progress using the muxer track id; doSinkPortProgress does not use the index it
      // is given.
      link.onSampleAvailable();
    }

    this.muxer.start();
  }

  @Override
  protected final void doStop() throws Throwable {
    this.muxer.stop();
    MediaMuxerTracker mediaMuxerTracker = this.mMediaMuxerTracker;
    if (null != mediaMuxerTracker) {
      mediaMuxerTracker.onStop();
    }
  }

  @Override
  protected final void doSinkPortLinkEndOfStream(int portIndex) {
    // An out-of-range index marks nothing but still triggers a progress pass.
    if (portIndex >= 0 && portIndex < this.inputs.size()) {
      this.inputs.get(portIndex).endOfStream = true;
    }

    this.notifySinkPortProgress(portIndex);
  }

  @Override
  protected final void doSinkPortProgress(int index) throws Throwable {
    if (!realTime) {
      final ArrayList<InPort> inputs = this.inputs;

      for (; ; ) {
        InPort link = null;
        {
          // Ports start at Long.MIN_VALUE, so each is pulled once before times are compared. With
          // last dts A = 2000000 and B = 1500000, B is pulled; on a tie the earlier port wins
          // because the test is strict.
          long lastTimestamp = Long.MAX_VALUE;
          for (InPort port : inputs) {
            if (!port.endOfStream && port.timestamp < lastTimestamp) {
              lastTimestamp = port.timestamp;
              link = port;
            }
          }
        }

        if (null == link) {
          this.notifyEndOfStreamIfNecessary();
          break;
        }

        // A negative result means this producer has nothing ready; the pass ends until a port
        // reports a sample.
        if (link.link.produceSample(link) < 0) {
          break;
        }
      }
    } else {
      int sampleCount = 0;

      for (InPort port : this.inputs) {
        if (port.endOfStream) {
          continue;
        }
        TypedProducerPort<MediaSample<ByteBuffer>> link = port.link;
        while (link.produceSample(port) >= 0) {
          ++sampleCount;
        }
      }

      // End of stream is checked only when this pass wrote nothing at all.
      if (0 == sampleCount) {
        notifyEndOfStreamIfNecessary();
      }
    }
  }

  /**
   * Returns true, and notifies the host, only when every port has ended; with no ports it notifies
   * at once, and it notifies again on each later call.
   */
  private boolean notifyEndOfStreamIfNecessary() {
    for (InPort port : this.inputs) {
      if (!port.endOfStream) {
        return false;
      }
    }

    this.host.notifySourcePortEndOfStream(-1);

    return true;
  }

  public final void setPrimaryTrack(int primaryTrackId) {
    this.primaryTrack = primaryTrackId;
  }

  public final void setRealTime() {
    this.realTime = true;
  }

  @Override
  public final ConsumerPort getSinkPort(int portIndex) {
    return this.inputs.get(portIndex);
  }

  @Override
  public final void setSinkPortLink(int index, ProducerPort link) {
    this.inputs.get(index).link = (TypedProducerPort<MediaSample<ByteBuffer>>) link;
  }

  @Override
  public final void close() throws IOException {
    this.muxer.close();
  }

  public final void setMediaMuxerTracker(MediaMuxerTracker mediaMuxerTracker) {
    mMediaMuxerTracker = mediaMuxerTracker;
  }

  private final class InPort implements SimplePullPort, TypedWriter {
    TypedProducerPort<MediaSample<ByteBuffer>> link;
    /**
     * Dts of the last written sample, used to pick the next port in non-real-time mode.
     */
    long timestamp = Long.MIN_VALUE;
    boolean endOfStream;
    int id;
    MediaFormat format;

    @Override
    public final void onSampleAvailable() {
      DefaultMediaMuxer.this.notifySinkPortProgress(this.id);
    }

    @Override
    public final int writeSample(Object opaque) {
      final MediaSample<ByteBuffer> sample = (MediaSample<ByteBuffer>) opaque;

      MediaMuxerTracker mediaMuxerTracker = mMediaMuxerTracker;
      if (null != mediaMuxerTracker) {
        mediaMuxerTracker.onWriteMediaSimple(format);
      }

      int trackIndex = this.id;

      ByteBuffer buffer = sample.buffer;
      final int index = buffer.position();
      final int bytes = buffer.remaining();
      final int flags = sample.flags;
      final long timestamp = sample.pts;
      // Saved before the write, so the ordering moves on even if the write fails.
      this.timestamp = sample.dts;

      Log.fv("DefaultMediaMuxer", "Node(%d, %s): writeSampleData+ %d pts=%d dts=%d size=%d",
             ((DefaultNodeHolder<?>) host).id,
             host.getName(),
             trackIndex,
             timestamp,
             this.timestamp,
             bytes);

      try {
        muxer.writeSampleData(
          trackIndex,
          buffer,
          index,
          bytes,
          timestamp,
          this.timestamp,
          flags
        );

      } catch (Throwable t) {
        Log.fe("DefaultMediaMuxer", t, "Node(%d, %s): failed to write sample",
               ((DefaultNodeHolder<?>) host).id, host.getName());
        // A write error goes to the host, but writeSample still returns 0, so pulling continues.
        host.sendError(t, 0x00000401);
      }

      Log.fv(
        "DefaultMediaMuxer",
        "Node(%d, %s): writeSampleData-",
        ((DefaultNodeHolder<?>) host).id,
        host.getName()
      );

      if (primaryTrack == trackIndex) {
        // Reports progress in seconds: a dts of 3500000 µs sends 3.5.
        host.sendProgress(this.timestamp / 1e6f);
      }
      return 0;
    }
  }

  /**
   * Must be called before start, since doStart adds tracks only for ports already in the list; the
   * returned index is the sink port index.
   */
  public final int addInPort(MediaFormat mediaFormat) {
    final int index = this.inputs.size();
    final InPort port = new InPort();
    port.format = mediaFormat;
    this.inputs.add(port);
    return index;
  }

  private final ArrayList<InPort> inputs = new ArrayList<>();
}
