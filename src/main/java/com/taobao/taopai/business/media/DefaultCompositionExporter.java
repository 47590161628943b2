/*
 * Exports an edited project to one media file by building and running a node graph on a dedicated
 * handler thread. start() first obtains a snapshot video track asynchronously, then asks the
 * pipeline thread to start the pipeline, whose graph client calls buildGraph to wire demuxers,
 * decoders, the compositor, encoders, an optional audio mixer and the muxer. Pipeline events are
 * forwarded as Message codes to callbackHandler, so the user's progress, error and completion
 * callbacks run on the thread that constructed the exporter. A stopped pipeline, or a failed
 * snapshot, ends in onStopComplete, which reports stats and asks the pipeline thread to close the
 * pipeline and quit both threads.
 */
package com.taobao.taopai.business.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.taopai.business.ut.VideoExportTracker;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.media.MediaCodecContext;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.media.ff.lavfi.AVFilterGraphBuilder;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSink;
import com.taobao.taopai.media.ff.lavfi.AudioBufferSource;
import com.taobao.taopai.media.ff.lavfi.AudioMix;
import com.taobao.taopai.media.ff.lavfi.AudioOutputFormat;
import com.taobao.taopai.media.ff.lavfi.AudioVolume;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.AudioRepeater;
import com.taobao.taopai.mediafw.impl.AudioSampleExchange;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FilterGraphRunner;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.plugin.VideoCompositor;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.util.ContextUtil;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.OnEventCallback;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRangeTimeEdit;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.reactivex.AsyncTaskSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * One handleMessage serves both handlers: codes 1 to 3 are sent to pipelineHandler and run on the
 * pipeline thread, while codes 16 to 19 are sent to callbackHandler and run on the constructing
 * thread's looper.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public final class DefaultCompositionExporter
        extends CompositionExporter
        implements MediaPipelineClient, Handler.Callback {
    /**
     * Marker for the flags bitmask passed to the constructor; it has no members and performs no
     * checks.
     */
    public @interface Flags {
    }

    /**
     * Bit 0: run the video encoder node on encoderThread's looper instead of the pipeline looper.
     */
    public static final int FLAG_VIDEO_ENCODER_THREAD = 1;
    /**
     * Bit 1: call setFrameIntervalMin on the video decoder node. Both bits can be combined, e.g.
     * flags 3 sets both.
     */
    public static final int FLAG_FIX_VIDEO_TIMESTAMP = 1 << 1;

    /**
     * Supplies command queue 0, which is shared by the decoder texture queue and the video
     * compositor.
     */
    private final GraphicsDevice device;

    private final DefaultProject project;

    /**
     * Handed to VideoCompositor, which uses it to create the compositor for the export.
     */
    private final Function<DefaultCommandQueue, AbstractCompositor> compositorCreator;

    /**
     * Source of the requested output width and height read in the constructor.
     */
    private final TixelDocument effectSetting;

    private final Handler pipelineHandler;

    /**
     * Bound to the looper of the constructing thread, which must have one; it delivers user
     * callbacks and runs onStopComplete.
     */
    private final Handler callbackHandler;

    private final DefaultMediaPipeline pipeline;

    /**
     * Output width; if either dimension is 0, buildGraph replaces both with the decoded track's
     * size before the encoder format is built.
     */
    private int mVideoWidth;

    private int mVideoHeight;

    /**
     * Cast to DefaultEncoderFactory in buildGraph and createAudioEncoder, so any other
     * implementation fails there with ClassCastException.
     */
    private final EncoderFactory encoderFactory;

    private final HandlerThread pipelineThread;

    /**
     * Started in the constructor regardless of flags; only used when FLAG_VIDEO_ENCODER_THREAD is
     * set, and quit during teardown.
     */
    private final HandlerThread encoderThread;

    /**
     * Set once buildGraph finds or adds the muxer; compared by identity in onNodeProgress to
     * recognise muxer progress.
     */
    private Supplier<DefaultMediaMuxer> muxer;

    /**
     * Snapshot set on the main thread by start(); buildGraph reads its path, mute state and
     * volume.
     */
    private VideoTrack videoTrack;

    /**
     * Background audio snapshot filtered by shardMask; null means the second audio branch is not
     * built.
     */
    private AudioTrack audioTrack;

    private OnEventCallback<CompositionExporter, String> onCompletionCallback;

    private OnEventCallback<CompositionExporter, Throwable> onErrorCallback;

    private OnProgressCallback<CompositionExporter> onProgressCallback;

    /**
     * Must be set before the muxer node is created and before the export ends, because
     * onStopComplete dereferences it for stats and the completion callback.
     */
    private DefaultDataLocator outputPath;

    /**
     * Export duration in seconds; it starts at 1 and message 18 never lets it drop below 1.
     */
    private float duration = 1;

    // stopped by user
    private boolean cancelled;

    /**
     * Any non-null value makes onStopComplete report exit code -5 and skip the completion
     * callback; each new error overwrites the previous one.
     */
    private Throwable error;

    private final @Flags int flags;

    /**
     * All bits set by default; setShardMask clears bit 17. start() reads it for the audio snapshot
     * and buildGraph for the compositor, so it must be changed before start().
     */
    private int shardMask = -1;

    /**
     * Non-null while a start is in effect; it guards start() against a second call and is disposed
     * by cancel().
     */
    private Disposable videoTrackJob;

    /**
     * May be null; every use below is guarded.
     */
    private final VideoExportTracker stats;

    /**
     * Decoder output node that renders into textures on command queue 0, the same queue later
     * given to the compositor.
     */
    private static DecoderTextureQueue createDecoderTextureQueue(DefaultCompositionExporter self, MediaNodeHost host) {
        return new DecoderTextureQueue(host, self.device.getCommandQueue(0));
    }

    /**
     * Starts the pipeline thread and the encoder thread immediately, so every constructed exporter
     * owns two live threads until message 3 quits them. Must run on a thread with a Looper,
     * because callbackHandler binds to it.
     */
    public DefaultCompositionExporter(
            GraphicsDevice device, DefaultProject document,
            Function<DefaultCommandQueue, AbstractCompositor> compositorCreator,
            VideoExportTracker stats, EncoderFactory videoEncoderFactory, final @Flags int flags) {
        this.stats = stats;

        this.device = device;
        this.project = document;
        this.effectSetting = document.getDocument();
        this.compositorCreator = compositorCreator;

        mVideoWidth = this.effectSetting.getWidth();
        mVideoHeight = this.effectSetting.getHeight();
        document.getVideoEncodeQuality();
        this.encoderFactory = videoEncoderFactory;
        this.flags = flags;

        {
            final String THREAD_NAME = "Compz";
            this.pipelineThread = new HandlerThread(THREAD_NAME);
            pipelineThread.start();

            final Looper pipelineLooper = pipelineThread.getLooper();
            this.pipelineHandler = new Handler(pipelineLooper, this);
            this.callbackHandler = new Handler(this);
            this.encoderThread = new HandlerThread(THREAD_NAME + "/Encoder");
            encoderThread.start();
            // The pipeline is created on the pipeline looper, the same looper that handles the
            // start, stop and close codes 1 to 3.
            this.pipeline = new DefaultMediaPipeline(pipelineLooper);
            this.pipeline.setClient(this);
            // Delegates graph construction to buildGraph, which reuses existing nodes so it can
            // run again over a partly built graph.
            this.pipeline.setGraphClient((p, graph) -> {
                buildGraph(this, graph);
                return 0;
            });

        }
    }

    /**
     * Example: the default -1 (all 32 bits set) becomes 0xFFFDFFFF. It only has an effect if
     * called before start().
     */
    @Override
    public void setShardMask() {
        this.shardMask = ~(1 << 17);
    }

    @Override
    public void start() throws IllegalStateException {
        // A second call is a no-op while the job reference is held; cancel() clears it.
        if (null != this.videoTrackJob) {
            return;
        }
        if (null != stats) {
            stats.onExportBegin();
        }

        // The audio snapshot is taken synchronously on the calling thread, while the video
        // snapshot is computed on a pool thread below.
        this.audioTrack = ProjectCompat.getSnapshotAudioTrack(this.project, this.shardMask);

        // generate video track before activating pipeline
        this.videoTrackJob = project.getSnapshotVideoTrack()
                .subscribeOn(AsyncTaskSchedulers.THREAD_POOL)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoTrack -> {
                            // Runs on the main thread; message 1 asks the pipeline thread to start
                            // the pipeline only after the video track is known, because buildGraph
                            // needs its path.
                            this.videoTrack = videoTrack;
                            pipelineHandler.sendEmptyMessage(1);
                        },
                        error -> {
                            // A snapshot failure never starts the pipeline; notifyError runs on
                            // callbackHandler, reports the error, then goes through
                            // onStopComplete, which still sends message 3 to release the threads.
                            Log.e("CompositionExporter", "failed to create snapshot video track", error);
                            callbackHandler.post(() -> {
                                notifyError(error);
                            });
                        });
    }

    /**
     * Returning false lets each Handler fall through to its own handleMessage, which does nothing
     * for these plain handlers.
     */
    @Override
    public final boolean handleMessage(@NonNull Message msg) {
        int what = msg.what;
        switch (what) {
            // Sent by start() once the video snapshot is ready.
            case 1:
                this.pipeline.start();
                break;

            // Sent by cancel().
            case 2:
                this.pipeline.stop();
                break;

            // Final teardown requested by onStopComplete: closes the pipeline, then lets both
            // threads finish their queued messages and exit, after which messages sent to
            // pipelineHandler are no longer handled.
            case 3:
                this.pipeline.close();
                this.pipelineThread.quitSafely();
                this.encoderThread.quitSafely();
                break;

            // Posted by onStateTransition when the pipeline reports it has stopped.
            case 16:
                this.onStopComplete();
                break;

            // arg1 holds the raw bits of the progress float and arg2 the source tag from
            // onNodeProgress: 0 for the muxer, 1 for node 1. Example: 0.5f travels as
            // Float.floatToIntBits(0.5f) and intBitsToFloat restores it exactly.
            case 17:
                final int estimatedDuration = msg.arg2;
                final float progress = Float.intBitsToFloat(msg.arg1);
                Log.fd("CompositionExporter", "exporter progress: %.2f/%.2f", progress, this.duration);
                if (this.onProgressCallback != null) {
                    this.onProgressCallback.onProgress(this, estimatedDuration, progress);
                }
                break;

            // Duration in seconds from buildGraph, packed the same way; e.g. a 0 duration from a
            // track without KEY_DURATION is raised to 1.
            case 18:
                this.duration = Float.intBitsToFloat(msg.arg1);
                this.duration = Math.max(this.duration, 1);
                break;

            // Pipeline error forwarded by onError; it is stored so that the later stop reports
            // exit code -5 and skips the completion callback.
            case 19:
                this.error = (MediaPipelineException) msg.obj;
                if (null != this.onErrorCallback) {
                    this.onErrorCallback.onEvent(this, this.error);
                }
                break;
        }

        return false;
    }

    /**
     * Used only for snapshot failures, where the pipeline never started and no stop event will
     * arrive, so it ends the export itself.
     */
    private void notifyError(Throwable error) {
        this.error = error;
        if (null != this.onErrorCallback) {
            this.onErrorCallback.onEvent(this, error);
        }
        this.onStopComplete();
    }

    /**
     * Exit code: any error gives -5, otherwise a cancellation gives -4, otherwise 0; an error
     * raised after cancel() still reports -5.
     */
    private void onStopComplete() {
        // end stats
        final int exitCode = null == error ? (cancelled ? -4 : 0) : -5;
        if (null != stats) {
            // Stats receive the output path, exit code and error whatever the outcome.
            stats.onExportEnd(this.outputPath.toString(), exitCode, error);
        }

        if (!cancelled && null == error) {
            if (null != this.onCompletionCallback) {
                this.onCompletionCallback.onEvent(this, this.outputPath.toString());
            }
        }
        // Always requests teardown, whatever the outcome.
        this.pipelineHandler.sendEmptyMessage(3);
    }

    /**
     * Returns seconds: the initial 1 until message 18 is handled, then the track duration raised
     * to at least 1.
     */
    @Override
    public final float getDuration() {
        return duration;
    }

    /**
     * Sets the flag first, so the stop that follows is reported as cancelled (-4) and the
     * completion callback is skipped. If the snapshot is still pending, disposing it means message
     * 1 is never sent, but message 2 is still queued.
     */
    @Override
    public void cancel() {
        cancelled = true;

        // stop async snapshot generation
        if (null != this.videoTrackJob) {
            this.videoTrackJob.dispose();
            this.videoTrackJob = null;
        }
        this.pipelineHandler.sendEmptyMessage(2);
    }

    @Override
    public final void setOnCompletionCallback(OnEventCallback<CompositionExporter, String> callback) {
        this.onCompletionCallback = callback;
    }

    @Override
    public final void setOnErrorCallback(OnEventCallback<CompositionExporter, Throwable> callback) {
        this.onErrorCallback = callback;
    }

    @Override
    public final void setOnProgressCallback(OnProgressCallback<CompositionExporter> callback) {
        this.onProgressCallback = callback;
    }

    /**
     * The muxer reads this locator when its node is created.
     */
    @Override
    public final void setOutputPath(@NonNull File file) {
        this.outputPath = new DefaultDataLocator(file);
    }

    /**
     * Hands the exception over as msg.obj so that the error is stored and the error callback runs
     * on callbackHandler's thread.
     */
    @Override
    public final void onError(MediaPipelineException e) {
        this.callbackHandler.obtainMessage(19, e).sendToTarget();
    }

    /**
     * The completion of any single node stops the whole pipeline.
     */
    @Override
    public final void onNodeComplete(MediaPipeline pipeline, Supplier node) {
        ((DefaultMediaPipeline) pipeline).stop();
    }

    /**
     * Only a transition into the stopped state is forwarded, as message 16, which leads to
     * onStopComplete.
     */
    @Override
    public final void onStateTransition(MediaPipeline pipeline) {
        if (((DefaultMediaPipeline) pipeline).isStopped()) {
            this.callbackHandler.sendEmptyMessage(16);
        }
    }

    /**
     * Only two nodes report: the muxer (tag 0) and node 1, the video compositor (tag 1); progress
     * from every other node is dropped. The float is packed into arg1 because a Message carries
     * only ints and an object.
     */
    @Override
    public final void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float progress) {
        final int estimatedDuration;
        if (this.muxer == node) {
            estimatedDuration = 0;
        } else if (1 == ((DefaultMediaPipeline) pipeline).getNodeID(node)) {
            estimatedDuration = 1;
        } else {
            return;
        }
        this.callbackHandler.obtainMessage(17, Float.floatToIntBits(progress), estimatedDuration).sendToTarget();
    }

    /**
     * Result of one branch of buildGraph: null means the branch is not ready yet, an instance with
     * null fields means the branch is absent, and a filled instance gives the encoder's output
     * format and the link node that feeds the muxer.
     */
    private static final class PortSpec {
        Supplier<ByteBufferSampleLink> link;
        MediaFormat format;
    }

    /**
     * Each stage looks up its fixed node ID first and adds the node only if it is missing; stages
     * whose surface or format is not ready are skipped with a debug log, and the muxer is added
     * only once both branches have resolved. IDs: 40 video demuxer, 41/42/3 video input, decoder
     * and texture output, 1 compositor, 5/6/7 video encoder, its output and bridge, 10-12 and
     * 20-22 the two audio inputs, 30-36 audio exchange, mixer and encoder, 0 muxer.
     */
    private static void buildGraph(final DefaultCompositionExporter self, final MediaGraph graph) throws Throwable {
        final DefaultMediaPipeline pipeline = (DefaultMediaPipeline) graph;

        final Supplier<DefaultMediaExtractor> videoDemuxer = pipeline.findNode(40);
        final Looper pipelineLooper = self.pipelineThread.getLooper();

        final Looper videoOutPipelineLooper;
        // Only the video encoder node may move to the encoder thread; every other node uses the
        // pipeline looper.
        if ((self.flags & FLAG_VIDEO_ENCODER_THREAD) > 0) {
            videoOutPipelineLooper = self.encoderThread.getLooper();
        } else {
            videoOutPipelineLooper = pipelineLooper;
        }

        final Supplier<DefaultMediaExtractor> demuxer;
        // Configured with the snapshot video track's path, which start() sets before the pipeline
        // starts.
        if (null != videoDemuxer) {
            demuxer = videoDemuxer;
        } else {
            demuxer = pipeline.addNode(40, "VideoDemuxer", (host) -> {
                return new DefaultMediaExtractor(host, pipelineLooper);
            });
            demuxer.get().configure(self.videoTrack.getPath());
        }

        int audioTrack = -1;
        int videoTrack = -1;
        MediaFormat videoTrackFormat = null;
        MediaFormat audioTrackFormat = null;

        final DefaultMediaExtractor extractor = demuxer.get();
        // Scans source ports in index order until getSourcePort returns null, keeping the first
        // video and the first audio stream; e.g. ports video, audio, audio select 0 and 1 and log
        // index 2 as ignored.
        for (int i = 0; ; ++i) {
            if (null != extractor.getSourcePort(i)) {
                String mime;
                MediaFormat format = extractor.getOutputFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (MediaFormatSupport.isVideo(mime)) {
                    if (null == videoTrackFormat) {
                        videoTrack = i;
                        videoTrackFormat = format;
                    } else {
                        Log.fw("CompositionExporter", "video stream ignored: index=%d %s", i, mime);
                    }
                } else if (mime.startsWith("audio/")) {
                    if (null == audioTrackFormat) {
                        audioTrack = i;
                        audioTrackFormat = format;
                    } else {
                        Log.fw("CompositionExporter", "audio stream ignored: index=%d %s", i, mime);
                    }
                }
            } else {
                break;
            }
        }

        final long duration;
        // Duration in microseconds from the video format's KEY_DURATION: 0 when there is no video
        // format or no such key, and 0 as well if the value cannot be read as a long. It bounds
        // the background audio edit and is sent in seconds to the callback thread.
        if (null == videoTrackFormat || !videoTrackFormat.containsKey(MediaFormat.KEY_DURATION)) {
            duration = 0;
        } else {
            long tempDuration;
            try {
                tempDuration = videoTrackFormat.getLong(MediaFormat.KEY_DURATION);
            } catch (Throwable ignored) {
                tempDuration = 0;
            }
            duration = tempDuration;
        }

        // video pipeline

        PortSpec video = null;
        // With no video stream the export continues with an empty video spec, so the muxer
        // receives only an audio port.
        if (videoTrack < 0) {
            Log.e("CompositionExporter", "no video track", null);
            video = new PortSpec();
        } else {
            // get existing nodes
            Supplier<UseBufferSampleQueue> videoInput = pipeline.findNode(41);
            Supplier<DecoderTextureQueue> videoDecoderOutput = pipeline.findNode(3);
            Supplier<MediaCodecDecoder> videoDecoder = pipeline.findNode(42);
            Supplier<VideoCompositor> videoCompositor = pipeline.findNode(1);
            Supplier<MediaNode> videoEncoder = pipeline.findNode(5);
            Supplier<ByteBufferSampleLink> videoOutput = pipeline.findNode(6);

            // build output chain, if not exists

            if (null == videoInput) {
                videoInput = pipeline.addNode(41, "VideoIn", UseBufferSampleQueue::new);
                // Feeds the demuxer's chosen video port into a sample queue that the decoder
                // reads.
                pipeline.connect(demuxer, videoTrack, videoInput, 0);
            }

            if (null == videoDecoderOutput) {
                videoDecoderOutput = pipeline.addNode(3, "VideoDOut", (host) -> {
                    return DefaultCompositionExporter.createDecoderTextureQueue(self, host);
                });
            }

            Surface outputSurface;
            // The decoder must be configured with this surface, so it is only created once the
            // texture queue provides one.
            outputSurface = videoDecoderOutput.get().getInputSurface();
            if (null == outputSurface) {
                Log.d("CompositionExporter", "decoder output surface not ready");
            } else {
                if (null == videoDecoder) {
                    final MediaCodec codec;
                    try {
                        // Checked exceptions from codec creation are rethrown unchanged through
                        // sneakyThrow.
                        codec = MediaCodec.createDecoderByType(videoTrackFormat.getString(MediaFormat.KEY_MIME));
                        codec.configure(videoTrackFormat, outputSurface, null, 0);
                    } catch (Throwable error) {
                        throw sneakyThrow(error);
                    }

                    // dynamic resolution (can be overriden by constructor)
                    if (0 == self.mVideoHeight || 0 == self.mVideoWidth) {
                        self.mVideoWidth = videoTrackFormat.getInteger(MediaFormat.KEY_WIDTH);
                        self.mVideoHeight = videoTrackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    }

                    MediaCodecContext decoderContext = new MediaCodecContext(codec, videoTrackFormat);
                    videoDecoder = pipeline.addNode(42, "VideoD", (host) -> {
                        return new MediaCodecDecoder(host, pipelineLooper, decoderContext, true);
                    });
                    if ((self.flags & FLAG_FIX_VIDEO_TIMESTAMP) != 0) {
                        videoDecoder.get().setFrameIntervalMin();
                    }

                    pipeline.connect(videoInput, 0, videoDecoder, 0);
                    pipeline.connect(videoDecoder, 0, videoDecoderOutput, 0);
                }

                if (null == videoEncoder) {
                    // XXX: provide factory method
                    MediaFormat videoEncoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, self.mVideoWidth, self.mVideoHeight);
                    videoEncoderFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                    videoEncoderFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);

                    videoEncoderFormat.setString("ff-colorspace", "bt470bg");

                    // The factory returns either a MediaCodecContext, wrapped as a surface-input
                    // DefaultVideoEncoder, or otherwise a VideoEncoderContext, wrapped as an
                    // FFVideoEncoder.
                    Object videoEncoderObject = ((DefaultEncoderFactory) self.encoderFactory).createEncoder(videoEncoderFormat);
                    if (videoEncoderObject instanceof MediaCodecContext) {
                        MediaCodecContext videoEncoderContext = (MediaCodecContext) videoEncoderObject;
                        videoEncoder = pipeline.addNode(5, "VideoE/MC", (host) -> {
                            return new DefaultVideoEncoder(host, videoOutPipelineLooper, videoEncoderContext);
                        });
                    } else {
                        final String videoEncoderName = "VideoE/FF";
                        videoEncoder = pipeline.addNode(5, videoEncoderName, (host) -> {
                            return new FFVideoEncoder(host, videoOutPipelineLooper, (VideoEncoderContext) videoEncoderObject);
                        });
                    }
                }

                if (null == videoOutput) {
                    videoOutput = pipeline.addNode(6, "VideoEOut", ByteBufferSampleLink::new);
                    pipeline.connect(videoEncoder, 0, videoOutput, 0);
                }

                Supplier<SurfaceToImage> surfaceToImage = null;
                MediaFormat format;
                MediaFormat inputFormat;
                Surface inputSurface;
                // A surface encoder exposes its input surface directly; the buffer-based encoder
                // instead needs a SurfaceToImage node (ID 7) whose own surface receives the
                // compositor's frames and which feeds the encoder.
                if (videoEncoder.get() instanceof DefaultVideoEncoder) {
                    DefaultVideoEncoder surfaceEncoder = (DefaultVideoEncoder) videoEncoder.get();
                    inputSurface = surfaceEncoder.getInputSurface();
                    format = surfaceEncoder.getOutputFormat();
                    inputFormat = surfaceEncoder.getInputFormat();
                } else {
                    FFVideoEncoder bufferEncoder = (FFVideoEncoder) videoEncoder.get();
                    format = bufferEncoder.getOutputFormat();
                    inputFormat = bufferEncoder.getInputFormat();

                    // bridge video compositor and encoder
                    surfaceToImage = pipeline.findNode(7);
                    if (null == surfaceToImage) {
                        surfaceToImage = pipeline.addNode(7, "VideoE/In", SurfaceToImage::new);

                        // Configured with the encoder's input format before its surface is queried
                        // below.
                        surfaceToImage.get().configure(inputFormat, 1);
                        pipeline.connect(surfaceToImage, 0, videoEncoder, 0);
                    }
                    inputSurface = surfaceToImage.get().getInputSurface();
                }

                if (null == inputSurface) {
                    Log.d("CompositionExporter", "video compositor output surface not ready");
                } else {
                    if (null == videoCompositor) {
                        // Pixel format expected by the encoder input, or -1 when the key is
                        // absent, passed on to the compositor.
                        int inputPixelFormat = MediaFormatSupport.getInteger(inputFormat, "ff-pixel-format", -1);
                        DefaultCommandQueue compositorCommandQueue = self.device.getCommandQueue(0);
                        videoCompositor = pipeline.addNode(1, "VideoComp", (host) -> {
                            return new VideoCompositor(host, compositorCommandQueue, self.compositorCreator, self.project, self.stats, self.shardMask);
                        });
                        final VideoCompositor compositorNode = videoCompositor.get();
                        compositorNode.setVideoSize(self.mVideoWidth, self.mVideoHeight);
                        compositorNode.setOutputSurface(inputSurface);
                        compositorNode.setOutputPixelFormat(inputPixelFormat);
                        // Chain: texture queue to compositor, then to the bridge or straight to
                        // the encoder, matching where inputSurface came from.
                        pipeline.connect(videoDecoderOutput, 0, videoCompositor, 0);
                        if (null != surfaceToImage) {
                            pipeline.connect(videoCompositor, 0, surfaceToImage, 0);
                        } else {
                            pipeline.connect(videoCompositor, 0, videoEncoder, 0);
                        }
                    }

                    // The video spec is filled only once the encoder's output format is known,
                    // because the muxer port is created from it.
                    if (null == format) {
                        Log.d("CompositionExporter", "video encoder output format not ready");
                    } else {
                        video = new PortSpec();
                        video.format = format;
                        video.link = videoOutput;
                    }
                }
            }
        }

        // audio(0) pipeline

        float videoAudioVolumeRatio = 1;
        Supplier<MediaCodecDecoder> audiotd0 = pipeline.findNode(12);
        // The video's own audio is decoded only when the file has an audio stream and the snapshot
        // track is not muted; its volume then replaces the default ratio of 1.
        if (audioTrack >= 0 && !self.videoTrack.isMute()) {

            Supplier<DefaultMediaExtractor> audiod0 = pipeline.findNode(10);
            Supplier<UseBufferSampleQueue> audioin0 = pipeline.findNode(11);
            if (null == audiod0) {
                audiod0 = pipeline.addNode(10, "AudioDemuxer0", (host) -> {
                    return new DefaultMediaExtractor(host, pipelineLooper);
                });
                // A separate extractor node on the same file feeds this audio branch.
                audiod0.get().configure(self.videoTrack.getPath());
            }

            if (null == audioin0) {
                audioin0 = pipeline.addNode(11, "AudioIn0", UseBufferSampleQueue::new);
                pipeline.connect(audiod0, audioTrack, audioin0, 0);
            }

            if (null == audiotd0) {
                final MediaFormat trackFormat = audioTrackFormat;
                final MediaCodec codec;
                try {
                    codec = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));
                    // Audio decoders get no output surface; note the last MediaCodecDecoder
                    // argument is false here and true for the video decoder.
                    codec.configure(trackFormat, null, null, 0);
                } catch (final Throwable error) {
                    throw sneakyThrow(error);
                }

                final MediaCodecContext context = new MediaCodecContext(codec, trackFormat);
                audiotd0 = pipeline.addNode(12, "AudioD0", (host) -> {
                    return new MediaCodecDecoder(host, pipelineLooper, context, false);
                });

                pipeline.connect(audioin0, 0, audiotd0, 0);
            }
            videoAudioVolumeRatio = self.videoTrack.getVolume();
        }

        // audio(1) pipeline

        float musicVolumeRatio = 1;
        Supplier<MediaCodecDecoder> audiotd1 = pipeline.findNode(22);
        // Background audio is built only for a non-null, unmuted audio snapshot.
        if (null != self.audioTrack && !self.audioTrack.isMute()) {

            Supplier<DefaultMediaExtractor> audiod1 = pipeline.findNode(20);
            Supplier<UseBufferSampleQueue> audioin1 = pipeline.findNode(21);

            final String audioPath = self.audioTrack.getPath();
            if (null == audiod1) {
                audiod1 = pipeline.addNode(20, "AudioDemuxer1", (host) -> {
                    return new DefaultMediaExtractor(host, pipelineLooper);
                });
                audiod1.get().configure(audioPath);

                TimeEdit timeEdit = self.audioTrack.getTimeEdit();
                // A valid range (start before end) is converted from seconds to microseconds, e.g.
                // 1.5 s to 4 s gives 1,500,000 to 4,000,000, and given with the video duration to
                // an AudioRangeRepeater; an empty or inverted range sets no time editor.
                if (timeEdit instanceof TimeRangeTimeEdit) {
                    final TimeRangeTimeEdit rangeEdit = (TimeRangeTimeEdit) timeEdit;
                    if (rangeEdit.getRangeStart() < rangeEdit.getRangeEnd()) {
                        float start = rangeEdit.getRangeStart() * 1e6f;
                        float end = rangeEdit.getRangeEnd() * 1e6f;

                        AudioRangeRepeater.Builder audioEditor = new AudioRangeRepeater.Builder();
                        audioEditor.setDuration(duration);
                        audioEditor.setUseSampleTimestamp(false);
                        audioEditor.setRange((long) start, (long) end);
                        audiod1.get().setTimeEditor(audioEditor.get());
                    }
                } else {
                    // Without a range edit, the track's start time in seconds becomes a
                    // microsecond offset, e.g. 2.25 s gives 2,250,000, for an AudioRepeater given
                    // the video duration.
                    long start = (long) (self.audioTrack.getStartTime() * 1e6f);
                    AudioRepeater audioEditor = new AudioRepeater(start, duration);
                    audiod1.get().setTimeEditor(audioEditor);
                }
            }

            int audiotidx1 = -1;
            MediaFormat audioTrackFormat1 = null;
            // Same port scan as for the video file, but only the first audio stream is kept and
            // other streams are skipped.
            for (int i = 0; ; i++) {
                DefaultMediaExtractor d1 = audiod1.get();
                if (null == d1.getSourcePort(i)) {
                    break;
                }

                String mime;
                MediaFormat format = d1.getOutputFormat(i);
                mime = format.getString(MediaFormat.KEY_MIME);
                if (!MediaFormatSupport.isAudio(mime)) {
                    continue;
                }

                if (null == audioTrackFormat1) {
                    audiotidx1 = i;
                    audioTrackFormat1 = format;
                } else {
                    Log.fw("CompositionExporter", "audio stream ignored: index=%d %s", i, mime);
                }
            }

            if (null == audioin1) {
                audioin1 = pipeline.addNode(21, "AudioIn1", UseBufferSampleQueue::new);
                pipeline.connect(audiod1, audiotidx1, audioin1, 0);
            }

            if (null == audiotd1) {
                final MediaFormat trackFormat = audioTrackFormat1;

                final MediaCodec codec;
                try {
                    codec = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));
                    codec.configure(trackFormat, null, null, 0);
                } catch (final Throwable error) {
                    throw sneakyThrow(error);
                }

                final MediaCodecContext context = new MediaCodecContext(codec, trackFormat);
                audiotd1 = pipeline.addNode(22, "AudioD1", (host) -> {
                    return new MediaCodecDecoder(host, pipelineLooper, context, false);
                });

                pipeline.connect(audioin1, 0, audiotd1, 0);
            }
            musicVolumeRatio = self.audioTrack.getVolume();
        }

        Supplier<DefaultAudioEncoder> audioEncoder1 = null;
        PortSpec audio = null;

        // Three cases: no decoder gives an empty audio spec, two decoders are mixed through a
        // filter graph, and one decoder goes through an exchange node straight to the encoder.
        if (null == audiotd0 && null == audiotd1) {
            // no audio
            audio = new PortSpec();
        } else if (null != audiotd0 && null != audiotd1) {
            // both audio(0) and audio(1): mix them with a filter graph

            {
                Supplier<ByteBufferSampleLink> exchange0;
                exchange0 = pipeline.findNode(31);
                if (null == exchange0) {
                    exchange0 = pipeline.addNode(31, "AudioDOut0", ByteBufferSampleLink::new);
                    // Each decoder's output is buffered in its own link node (31, 32), each of
                    // which feeds one mixer input.
                    pipeline.connect(audiotd0, 0, exchange0, 0);
                }

                Supplier<ByteBufferSampleLink> exchange1;
                exchange1 = pipeline.findNode(32);
                if (null == exchange1) {
                    exchange1 = pipeline.addNode(32, "AudioDOut1", ByteBufferSampleLink::new);
                    pipeline.connect(audiotd1, 0, exchange1, 0);
                }

                // get codec information

                MediaFormat outputFormat0;
                // The mixer sources are described from the decoders' output formats, so nothing
                // past here is built until both decoders report one.
                outputFormat0 = audiotd0.get().getOutputFormat();
                if (null == outputFormat0) {
                    Log.d("CompositionExporter", "audio decoder 0 not ready");
                } else {
                    MediaFormat outputFormat1;
                    outputFormat1 = audiotd1.get().getOutputFormat();
                    if (null == outputFormat1) {
                        Log.d("CompositionExporter", "audio decoder 1 not ready");
                    } else {

                        Supplier<UseBufferSampleQueue> mixerInput;
                        mixerInput = pipeline.findNode(34);
                        if (null == mixerInput) {
                            mixerInput = pipeline.addNode(34, "AudioEIn", UseBufferSampleQueue::new);
                        }

                        // The encoder is requested with sample rate and channel count 0, and the
                        // input format it reports then sets the mixer's output.
                        audioEncoder1 = self.createAudioEncoder(pipeline, pipelineLooper, mixerInput, 0, 0);
                        MediaFormat encoderInputFormat = audioEncoder1.get().getInputFormat();

                        Supplier<FilterGraphRunner> audiomixer = pipeline.findNode(33);
                        if (null == audiomixer) {
                            AVFilterGraphBuilder neb = new AVFilterGraphBuilder();
                            AudioBufferSource it0 = addAudioSource(neb, outputFormat0);
                            AudioBufferSource it1 = addAudioSource(neb, outputFormat1);

                            AudioMix mixer = new AudioMix();
                            // The mix ends when the shorter input ends.
                            mixer.duration = "shortest";
                            neb.addNode(mixer);

                            final int sampleRate = encoderInputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            final int channelCount = encoderInputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            final long ichannel_layout = ContextUtil.getDefaultChannelLayout(channelCount);

                            AudioOutputFormat ifmt = new AudioOutputFormat();

                            // A rate or channel layout of 0 leaves that list unset.
                            if (0 != sampleRate) {
                                int[] sample_rates = {sampleRate};
                                ifmt.sampleRateList = sample_rates;
                            }

                            // 1: signed 16-bit samples
                            ifmt.isampleFormatList = new int[]{1};

                            if (0 != ichannel_layout) {
                                long[] channels = {ichannel_layout};
                                ifmt.ichannelLayoutList = channels;
                            }

                            neb.addNode(ifmt);

                            AudioBufferSink buffersink = new AudioBufferSink();
                            neb.addNode(buffersink);

                            // Only the relative level is applied: the louder source passes
                            // unchanged and the quieter one is scaled by quieter/louder. Example:
                            // video 0.8 and music 0.4 give factor 0.5 on the music input; equal
                            // ratios such as 0.5 and 0.5 add no volume node.
                            if (musicVolumeRatio != videoAudioVolumeRatio) {
                                // attenuate the quieter track relative to the louder one
                                AudioBufferSource input0;
                                AudioBufferSource input1;
                                float factor;
                                if (videoAudioVolumeRatio > musicVolumeRatio) {
                                    input0 = it1;
                                    input1 = it0;
                                    factor = musicVolumeRatio / videoAudioVolumeRatio;
                                } else {
                                    input0 = it0;
                                    input1 = it1;
                                    factor = videoAudioVolumeRatio / musicVolumeRatio;
                                }

                                AudioVolume volume = new AudioVolume();
                                volume.setVolume(factor);
                                neb.addNode(volume);

                                neb.connect(input0, volume);
                                neb.connect(volume, mixer);
                                neb.connect(input1, mixer);
                            } else {
                                neb.connect(it0, mixer);
                                neb.connect(it1, mixer);
                            }

                            neb.connect(mixer, ifmt);
                            neb.connect(ifmt, buffersink);

                            // The builder's graph description is logged and handed to the
                            // FilterGraphRunner node.
                            final String filterGraph = neb.getString();
                            Log.v("CompositionExporter", "audio mixer graph:");
                            Log.v("CompositionExporter", filterGraph);
                            audiomixer = pipeline.addNode(33, "AudioMixer", (host) -> {
                                return new FilterGraphRunner(host, pipelineLooper, filterGraph);
                            });
                            // The runner takes the encoder's input format as its audio output
                            // format before configure().
                            audiomixer.get().configureAudio(encoderInputFormat);
                            audiomixer.get().configure();

                            // Port order matches the order in which the sources were added: the
                            // video's audio on input 0, background audio on input 1.
                            pipeline.connect(exchange0, 0, audiomixer, 0);
                            pipeline.connect(exchange1, 0, audiomixer, 1);
                            pipeline.connect(audiomixer, 0, mixerInput, 0);
                        }
                    }
                }
            }

        } else {
            // With only background audio, its decoder takes the place of audiotd0, so one path
            // handles either single source.
            if (null == audiotd0) {
                audiotd0 = audiotd1;
            }

            Supplier<AudioSampleExchange> audioExchange = pipeline.findNode(30);
            if (null == audioExchange) {
                audioExchange = pipeline.addNode(30, "AudioExchange", (host) -> {
                    return new AudioSampleExchange(host, pipelineLooper);
                });

                pipeline.connect(audiotd0, 0, audioExchange, 0);
            }

            {
                MediaFormat outputFormat;
                outputFormat = audiotd0.get().getOutputFormat();
                if (null == outputFormat) {
                    Log.d("CompositionExporter", "audio decoder not ready");
                } else {
                    // The exchange is configured from the decoder's output format only while it
                    // has no connected source.
                    if (!pipeline.isSourceConnected(audioExchange)) {
                        audioExchange.get().configure(outputFormat);
                    }

                    int sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    int channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    // Unlike the mixed case, the encoder gets the decoder's own rate and channel
                    // count.
                    audioEncoder1 = self.createAudioEncoder(pipeline, pipelineLooper, audioExchange, sampleRate, channelCount);
                }
            }
        }

        // audio encoder

        if (null != audioEncoder1) {
            Supplier<ByteBufferSampleLink> audioOutput = pipeline.findNode(36);
            if (null == audioOutput) {
                audioOutput = pipeline.addNode(36, "AudioEOut", ByteBufferSampleLink::new);
                pipeline.connect(audioEncoder1, 0, audioOutput, 0);
            }

            // The audio spec is filled once the encoder's output format is known; until then audio
            // stays null and no muxer is built.
            MediaFormat format = audioEncoder1.get().getOutputFormat();
            if (null == format) {
                Log.d("CompositionExporter", "audio encoder output format not ready");
            } else {
                audio = new PortSpec();
                audio.format = format;
                audio.link = audioOutput;
            }
        }

        // Muxer

        if (null != video && null != audio) {
            // Reached only when both specs have resolved, either filled or empty; the muxer node
            // is built once, and its ports are added at that time.
            self.muxer = pipeline.findNode(0);
            if (null == self.muxer) {
                self.muxer = pipeline.addNode(0, "Muxer", (host) -> {
                    try {
                        final DefaultMediaMuxer muxer = new DefaultMediaMuxer(host, pipelineLooper, self.outputPath, Trackers.TRACKER, 0);
                        // may be null
                        if (null != self.stats) {
                            muxer.setMediaMuxerTracker(self.stats);
                        }
                        return muxer;
                    } catch (Throwable error) {
                        throw sneakyThrow(error);
                    }
                });

                if (null != video.format) {
                    // When present, the video port becomes the primary track; with no video the
                    // muxer has only the audio port.
                    int videoTrack1 = self.muxer.get().addInPort(video.format);
                    pipeline.connect(video.link, 0, self.muxer, videoTrack1);
                    self.muxer.get().setPrimaryTrack(videoTrack1);
                }

                if (null != audio.format) {
                    int audioTrack1 = self.muxer.get().addInPort(audio.format);
                    pipeline.connect(audio.link, 0, self.muxer, audioTrack1);
                }
            }

            // Example: 12,500,000 microseconds is sent as 12.5 seconds in arg1 as float bits; this
            // runs on every pass that reaches here.
            final float durationInSeconds = duration / 1e6f;
            final int durationMessage = Float.floatToIntBits(durationInSeconds);
            self.callbackHandler.obtainMessage(18, durationMessage, 0).sendToTarget();
        }
    }

    /**
     * Describes one decoded stream as a filter-graph source from the decoder's rate and channel
     * count, deriving the channel layout from the count; the source is added to the builder before
     * it is returned so the caller can connect it.
     */
    private static AudioBufferSource addAudioSource(AVFilterGraphBuilder neb, MediaFormat format) {
        final int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        final int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        final long ichannel_layout = ContextUtil.getDefaultChannelLayout(channelCount);
        AudioBufferSource it0 = new AudioBufferSource();
        it0.sampleRate = sampleRate;
        // 1: signed 16-bit samples
        it0.isampleFormat = 1;
        it0.ichannelLayout = ichannel_layout;
        it0.channelCount = channelCount;
        neb.addNode(it0);

        return it0;
    }

    /**
     * Creates the encoder only on the first call; later calls return node 35 unchanged and ignore
     * their source, rate and channel arguments, so the first connection stays. The factory result
     * is cast to MediaCodecContext, so audio always uses a platform-codec node.
     */
    private Supplier<DefaultAudioEncoder> createAudioEncoder(MediaGraph graph, Looper pipelineLooper, Supplier<? extends MediaNode> source, int sampleRate, int channelCount) throws Throwable {
        DefaultMediaPipeline pipeline = (DefaultMediaPipeline) graph;
        Supplier<DefaultAudioEncoder> audioEncoder;
        audioEncoder = pipeline.findNode(35);
        if (null == audioEncoder) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channelCount);
            MediaCodecContext context = (MediaCodecContext) ((DefaultEncoderFactory) this.encoderFactory).createEncoder(format);
            audioEncoder = pipeline.addNode(35, "AudioE", (host) -> {
                return new DefaultAudioEncoder(host, pipelineLooper, context);
            });
            pipeline.connect(source, 0, audioEncoder, 0);
        }
        return audioEncoder;
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is unchecked, so checked
     * exceptions pass through as they are. It never returns; the RuntimeException return type only
     * lets callers write throw sneakyThrow(e) so the branch is known to end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
