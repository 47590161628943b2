/*
 * Wraps an Android MediaExtractor as a source node that pushes compressed samples, one output port
 * per track. configure opens the data locator, builds a SourcePort per track and keeps each
 * track's format, optionally fixing the color description of video tracks. doStart selects only
 * the tracks whose port has a consumer, applies an optional SeekingTimeEditor's start seek, then
 * runs doSourcePortProgress. That loop hands each sample to its track's consumer, which reads the
 * data back through the port's readSample. The loop stops when a consumer refuses a sample, and a
 * port's requestSample schedules it again.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.logging.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import com.taobao.tixel.media.PolicyBitSet;

public final class DefaultMediaExtractor extends AbstractHandlerNode {
  /**
   * The extractor; null before configure and after close, and onBeforeRealize fails with -1 while
   * it is null.
   */
  private MediaExtractor instance;
  /**
   * Indexed by track index, so getSampleTrackIndex can be used directly as an index into this
   * array.
   */
  private SourcePort[] outputList;

  /**
   * Optional; when set it decides per sample whether to seek, skip, end or deliver, and maps
   * source times to composition times.
   */
  private SeekingTimeEditor timeEditor;
  /**
   * Only the POLICY_FIX_DECODER_COLOR_DESCRIPTION bit is tested, in configure; the two-argument
   * constructor sets 0, which disables it.
   */
  private final int mPolicyBitSet;
  private final Tracker mTracker;

  public DefaultMediaExtractor(MediaNodeHost host, Looper looper) {
    super(host, looper);
    mTracker = Trackers.TRACKER;
    mPolicyBitSet = 0;
  }

  public DefaultMediaExtractor(MediaNodeHost host, Looper looper, int mPolicyBitSet, Tracker mTracker) {
    super(host, looper);
    this.mPolicyBitSet = mPolicyBitSet;
    this.mTracker = mTracker;
  }

  // returns true if end of stream was notified, false if the time editor requested a seek
  private boolean doEndOfStream() {
    boolean notify = true;

    if (null != this.timeEditor) {
      // After the loop this holds the duration of the last linked port in array order, or
      // Long.MIN_VALUE if that port lacks a readable duration; e.g. linked video with 5000000 then
      // linked audio without the key gives Long.MIN_VALUE.
      long duration = Long.MIN_VALUE;
      for (SourcePort link : outputList) {
        if (null != link.link) {
          MediaFormat format = link.format;
          if (null != format && format.containsKey(MediaFormat.KEY_DURATION)) {
            try {
              duration = format.getLong(MediaFormat.KEY_DURATION); // media duration Micro Second
              continue;
            } catch (Throwable t) {
            }
          }
          duration = Long.MIN_VALUE;
        }
      }
      // 1: time editor asks for a seek
      if (this.timeEditor.feedEndOfStream(duration) == 1) {
        long seekTo = timeEditor.getSeekTime();
        // Mode 0 is MediaExtractor.SEEK_TO_PREVIOUS_SYNC, so reading resumes at the sync sample at
        // or before seekTo.
        instance.seekTo(seekTo, 0);
        notify = false;
      }
    }
    if (notify) {
      this.notifyEndOfStream();
    }
    return notify;
  }

  /**
   * Stores flags and timestamp on the track's port so that readSample can copy them when the
   * consumer calls back inside consumeSample. The consumer's result is returned; the extractor
   * advances only when it is non-negative, so a refused sample stays current and is offered again
   * on the next progress. With no consumer the result is -1 and nothing advances.
   */
  private int doRead(long timestamp, int flags) {

    final int index = this.instance.getSampleTrackIndex();
    final SourcePort link = this.outputList[index];
    link.flags = flags;
    link.timeUs = timestamp;

    TypedConsumerPort<MediaSample<ByteBuffer>> consumerPort = link.link;
    int ptr = -1;
    if (null != consumerPort) {
      ptr = consumerPort.consumeSample(link);
    } else {
      Log.fw("DefaultMediaExtractor", "sample track=%d ignored", index);

    }

    if (ptr >= 0) {
      this.instance.advance();
    }

    return ptr;
  }

  /**
   * Sends end of stream once for each port that has a consumer, by its track index.
   */
  private void notifyEndOfStream() {
    for (SourcePort link : this.outputList) {
      if (link.link != null) {
        this.host.notifySourcePortEndOfStream(link.index);
      }
    }
  }

  public final void configure(@NonNull String path) throws IOException {
    this.configure(new DefaultDataLocator(path));
  }

  @Override
  protected final void doSourcePortProgress() throws Throwable {
    // Runs until end of stream is sent or a consumer refuses a sample; a seek keeps the loop going
    // from the new position.
    while (true) {
      // interleave read
      long timestamp = this.instance.getSampleTime();

      Log.fv(
        "DefaultMediaExtractor",
        "Node(%d, %s): sample timestamp=%d",
        ((DefaultNodeHolder<?>) this.host).id,
        this.host.getName(),
        timestamp
      );

      // A negative sample time means the extractor has no current sample.
      if (timestamp < 0) {
        // With this switch on and API 30 or later, only a negative track index counts as the end;
        // if a track is still reported, the sample is read even though its time is negative.
        if (TpSdkOrangeHelper.isOpenVideoExtractBugfix() && Build.VERSION.SDK_INT >= 30) {
          int trackIndex = instance.getSampleTrackIndex();
          Log.fv(
            "DefaultMediaExtractor",
            "Node(%d, %s): sample timestamp=%d, trackIndex=%d",
            ((DefaultNodeHolder<?>) this.host).id,
            this.host.getName(),
            timestamp,
            trackIndex
          );
          if (trackIndex < 0) {
            boolean over = doEndOfStream();
            if (over) {
              break;
            }
            // A seek was requested, so read again from the new position.
            continue;
          }
        } else {
          boolean over = doEndOfStream();
          if (over) {
            break;
          }
          continue;
        }
      }

      int flags = this.instance.getSampleFlags();
      int ptr;

      if (null != this.timeEditor) {
        int action = this.timeEditor.feedSample(timestamp, flags);
        // Editor actions: 1 seek, 2 skip this sample, 3 end, anything else deliver. A ptr of 0
        // keeps looping; -1 stops it.
        switch (action) {
          case 1:
            // seek
            long seekTo = timeEditor.getSeekTime();
            this.instance.seekTo(seekTo, 0);
            ptr = 0;
            break;

          case 2:
            // skip the sample
            this.instance.advance();
            ptr = 0;
            break;

          case 3:
            // end of stream
            doEndOfStream();
            ptr = -1; // no futher activitys
            break;

          default:
            // Converts the source time to the output timeline before it is stored on the port for
            // readSample.
            timestamp = this.timeEditor.getCompositionTime(timestamp);
            ptr = this.doRead(timestamp, flags);
            break;
        }
      } else {
        ptr = this.doRead(timestamp, flags);
      }

      if (ptr < 0) {
        break;
      }
    }
  }

  @Override
  protected final void doStart() throws Throwable {

    // Unlinked tracks are unselected, so the extractor yields samples only for tracks that have a
    // consumer.
    for (SourcePort link : this.outputList) {
      if (null == link.link) {
        this.instance.unselectTrack(link.index);
      } else {
        this.instance.selectTrack(link.index);
        Log.fi(
          "DefaultMediaExtractor",
          "Node(%d, %s): selectTrack %d",
          ((DefaultNodeHolder<?>) this.host).id,
          this.host.getName(),
          link.index
        );
      }
    }

    final SeekingTimeEditor timeEditor = this.timeEditor;
    if (null != timeEditor) {
      // Positions the extractor at the edit's start before the first read.
      this.instance.seekTo(timeEditor.getSeekTime(), 0);
    }

    // The first reading pass runs right here as part of start.
    this.doSourcePortProgress();
  }

  @Override
  protected final void doStop() throws Throwable {
  }

  @Override
  protected final void doSinkPortLinkEndOfStream(int index) throws Throwable {
    this.notifyEndOfStream();
  }

  @Override
  protected final int onBeforeRealize() throws Throwable {
    if (null == this.instance) {
      return -1;
    }
    return 0;
  }

  @Override
  protected final int onCommandSeek(int seekPosition, int seekMode) {
    // seekPosition is in milliseconds: 1500 becomes 1500000 µs. seekMode is passed to the
    // extractor unchanged.
    long timeUs = TimeUnit.MILLISECONDS.toMicros(seekPosition);
    this.instance.seekTo(timeUs, seekMode);
    return 0;
  }

  public final void configure(@NonNull DefaultDataLocator config) throws IOException {
    // Reconfiguring releases the previous extractor first.
    if (null != this.instance) {
      this.instance.release();
      this.instance = null;
    }

    final MediaExtractor instance = new MediaExtractor();
    try {
      // If opening fails, the new extractor is released, the error is rethrown, and instance stays
      // null.
      MediaInterop.configure(instance, config);
    } catch (Throwable t) {
      instance.release();
      throw t;
    }
    this.instance = instance;
    int trackCnt = instance.getTrackCount();
    this.outputList = new SourcePort[trackCnt];

    for (int i = 0; i < trackCnt; ++i) {
      this.outputList[i] = new SourcePort(i);
      this.outputList[i].format = this.instance.getTrackFormat(i);
      this.outputList[i].format.getString(MediaFormat.KEY_MIME);
      // A failure in the fix is reported to the tracker, and the format is kept as it is, so
      // configure still succeeds.
      if (0 != (mPolicyBitSet & PolicyBitSet.POLICY_FIX_DECODER_COLOR_DESCRIPTION)) {
        MediaFormat mediaFormat = this.outputList[i].format;
        if (MediaFormatSupport.isVideo(MediaFormatSupport.getString(mediaFormat, MediaFormat.KEY_MIME, ""))) {
          try {
            MediaFormatSupport.fixColorDescription(mediaFormat);
          } catch (Exception e) {
            mTracker.sendError(e);
          }
        }
      }
    }
  }

  public final void setTimeEditor(SeekingTimeEditor timeEditor) {
    this.timeEditor = timeEditor;
  }

  public final MediaFormat getOutputFormat(int index) {
    return this.outputList[index].format;
  }

  @Override
  public final SimplePushPort getSourcePort(int portIndex) {
    // Returns null before configure or when portIndex is past the last track.
    if (null == this.outputList || this.outputList.length <= portIndex) {
      return null;
    }
    return this.outputList[portIndex];
  }

  @Override
  public final void setSourcePortLink(int index, ConsumerPort link) {
    this.outputList[index].link = (TypedConsumerPort<MediaSample<ByteBuffer>>) link;
  }

  @Override
  public final void close() {
    if (null != this.instance) {
      this.instance.release();
      this.instance = null;
    }
  }

  /**
   * Per-track output port. Its consumer calls readSample while inside consumeSample, and calls
   * requestSample when it can take more.
   */
  private final class SourcePort implements SimplePushPort, TypedReader {
    final int index;
    MediaFormat format;
    TypedConsumerPort<MediaSample<ByteBuffer>> link;
    long timeUs;
    int flags;

    public SourcePort(int index) {
      this.index = index;
    }

    @Override
    public final int readSample(Object opaque) {
      @SuppressWarnings("unchecked")
      final MediaSample<ByteBuffer> sample = (MediaSample<ByteBuffer>) opaque;

      final ByteBuffer dst = sample.buffer;
      // The extractor gives one time per sample, so dts and pts both get the stored, possibly
      // remapped, timestamp.
      sample.dts = sample.pts = this.timeUs;
      sample.flags = this.flags;
      int position = dst.position();
      // Data is written starting at the buffer's current position, and size is negative when there
      // is no sample.
      int size = instance.readSampleData(dst, position);

      // The position is left as it is, so the sample spans position to limit; e.g. position 16 and
      // size 1000 give limit 1016.
      if (size > 0) {
        ((Buffer) dst).limit(position + size);
      }


      Log.fv("DefaultMediaExtractor", "Node(%d, %s): readSample track=%d %d +%d pts=%d",
             ((DefaultNodeHolder<?>) host).id,
             host.getName(),
             this.index, position, size, sample.pts);

      return size;
    }

    @Override
    public final void requestSample() {
      // Schedules doSourcePortProgress again, which resumes the loop after a refusal.
      DefaultMediaExtractor.this.notifySourcePortProgress(this.index);
    }
  }
}
