/*
 * Transcodes one media input into an output file by building a node graph on a
 * DefaultMediaPipeline: a demuxer feeds a video chain of decoder, scaler and encoder, plus an
 * audio queue, and both end in a muxer. start, cancel and close only post messages to the MediaTX
 * handler thread, which drives the pipeline from handleMessage. configurePipeline runs as the
 * pipeline's graph client; it adds only nodes that are not present yet, and it reads the values
 * given to the setters. Completion, errors and muxer progress are posted to callbackHandler. The
 * graphics device is acquired at construction and released once the MediaTX thread has ended after
 * close.
 */
package com.taobao.taopai.media;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import com.taobao.tixel.media.PolicyBitSet;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AllocateByteBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.CodedSampleTrimmer;
import com.taobao.taopai.mediafw.impl.DecoderTextureQueue;
import com.taobao.taopai.mediafw.impl.DefaultMediaExtractor;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.mediafw.impl.FrameTrimmer;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.MediaCodecEncoder;
import com.taobao.taopai.mediafw.impl.SurfaceToImage;
import com.taobao.taopai.mediafw.impl.UseBufferSampleQueue;
import com.taobao.taopai.mediafw.impl.VideoScaler;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.tracking.MediaMuxerTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.logging.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class DefaultMediaTranscoder
    implements
        Closeable,
        Handler.Callback,
        MediaPipelineClient
{
    /**
     * Both methods are called on callbackHandler's thread: onComplete after a node completion has
     * stopped the pipeline, and onError after a pipeline error has stopped it.
     */
    public interface Callback {
        void onComplete(DefaultMediaTranscoder transcoder);
        void onError(DefaultMediaTranscoder transcoder, MediaPipelineException error);
    }

    private final Tracker tracker = Trackers.TRACKER;
    /**
     * MediaTX thread; its looper runs handler, the pipeline and the nodes built with commonLooper.
     */
    private final HandlerThread thread;
    /**
     * Used as the video encoder's looper only when policy bit 1 is set; it is started either way
     * and quit on close.
     */
    private final HandlerThread encoderThread;
    private final Handler handler;
    private final Handler callbackHandler;
    private final DefaultMediaPipeline pipeline;
    private final GraphicsDevice device;
    /**
     * Flags passed on to most nodes. Bits tested in this class: 1 (separate encoder looper), 2
     * (minimum decoder frame interval), POLICY_FIX_DECODER_COLOR_DESCRIPTION, and 0x40000000 (see
     * fixCloseOrder).
     */
    private final int policyBitSet;
    private final Draw2D mDraw2D;
    private final EncoderFactory encoderFactory;

    /**
     * Read by both the video demuxer and the separate audio demuxer in configurePipeline.
     */
    private DefaultDataLocator inputPath;
    private DefaultDataLocator outputPath;
    /**
     * Long.MIN_VALUE means no range is set (see useTrimmer); outPointUs matters only once
     * inPointUs is set.
     */
    private long inPointUs = Long.MIN_VALUE;
    private long outPointUs = Long.MAX_VALUE;
    /**
     * The input video track's duration, what progress is measured against when no range is set.
     */
    private long sourceDurationUs;
    /**
     * Crop region in source display pixels. When its width or height is 0, the encoder size comes
     * from the source; a right or bottom of 0 means the full input width or height.
     */
    private final Rect videoRect = new Rect();
    private MediaMuxerTracker mediaMuxerTracker;
    private Callback callback;
    /**
     * 0 means unset; each non-zero dimension overrides the size taken from videoRect or the
     * source, independently of the other.
     */
    private int videoWidth;
    private int videoHeight;
    private OnProgressCallback<? super DefaultMediaTranscoder> onProgressCallback;

    /**
     * Starts both threads and acquires the device here; close is what quits the threads and, once
     * MediaTX has ended, releases the device.
     */
    public DefaultMediaTranscoder(
            @NonNull GraphicsDevice device,
            @NonNull Draw2D draw2D,
            @NonNull Handler callbackHandler,
            @NonNull EncoderFactory encoderFactory,
            int policyBitSet)
    {
        Log.fi("MediaTranscoder", "creating DefaultMediaTranscoder: policies=0x%x", policyBitSet);

        this.policyBitSet = policyBitSet;

        this.device = device;
        this.callbackHandler = callbackHandler;

        this.mDraw2D = draw2D;

        thread = new HandlerThread("MediaTX");
        thread.start();

        final Looper looper = thread.getLooper();
        // handler uses this object as its Handler.Callback, so posted messages run in
        // handleMessage on MediaTX.
        handler = new Handler(looper, this);

        encoderThread = new HandlerThread("MediaTX/Encoder");
        encoderThread.start();

        // The pipeline runs on the same MediaTX looper as handler.
        pipeline = new DefaultMediaPipeline(looper);
        pipeline.setClient(this);
        pipeline.setGraphClient((p, graph) -> {
            configurePipeline((DefaultMediaPipeline)graph);
            return 0;
        });

        // With the close-order policy, quitting the threads and releasing the device wait for the
        // pipeline's closed callback; otherwise they follow directly after pipeline.close.
        if (fixCloseOrder()) {
            pipeline.setOnClosedCallback(this::doAfterPipelineClosed);
        }

        this.encoderFactory = encoderFactory;

        // Paired with device.release in onPipelineClosed, which runs only if the MediaTX thread
        // has ended.
        device.acquire();
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void setProgressCallback(OnProgressCallback<? super DefaultMediaTranscoder> onProgressCallback) {
        this.onProgressCallback = onProgressCallback;
    }

    /**
     * Tests bit 0x40000000, which chooses between the two close sequences in close, handleMessage
     * and doAfterPipelineClosed.
     */
    private boolean fixCloseOrder() {
        return 0 != (policyBitSet & 0x40000000);
    }

    public final void setVideoRect(int left, int top, int right, int bottom) {
        this.videoRect.set(left, top, right, bottom);
    }

    /**
     * Values of 0 leave that dimension to videoRect or the source format.
     */
    public final void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public final void setInputPath(File file) {
        inputPath = new DefaultDataLocator(file);
    }

    public final void setInputUri(android.content.Context context, android.net.Uri uri) {
        inputPath = new DefaultDataLocator(context, uri);
    }

    public final void setOutputPath(File file) {
        outputPath = new DefaultDataLocator(file);
    }

    public final void setMediaMuxerTracker(MediaMuxerTracker mediaMuxerTracker) {
        this.mediaMuxerTracker = mediaMuxerTracker;
    }

    /**
     * Both values are in microseconds. Passing Long.MIN_VALUE as the in point turns trimming off;
     * any other in point turns it on, and then progress is measured over out minus in.
     */
    public final void setTimeRange(long in, long out) {
        inPointUs = in;
        outPointUs = out;
    }

    /**
     * Only the in point is checked. For example, setTimeRange(0, Long.MAX_VALUE) still adds the
     * trimmers.
     */
    private boolean useTrimmer() {
        return Long.MIN_VALUE != inPointUs;
    }

    /**
     * Returns at once; pipeline.start runs later on MediaTX.
     */
    public final void start() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Posts MSG_CANCEL, which sends end of stream through the pipeline rather than stopping it.
     */
    public final void cancel() {
        handler.sendEmptyMessage(3);
    }

    @Override
    public final void onStateTransition(MediaPipeline pipeline) {}

    @Override
    public final void onNodeComplete(MediaPipeline pipeline, Supplier node) {
        ((DefaultMediaPipeline) pipeline).stop();
        callbackHandler.post(() -> {
            if (null != callback) {
                callback.onComplete(this);
            }
        });
    }

    @Override
    public final void onNodeProgress(MediaPipeline pipeline, Supplier<?> node, float progress) {
        // getNodeID maps the node back to the ID it was given in addNode.
        int nodeID = ((DefaultMediaPipeline)pipeline).getNodeID(node);

        if (8 != nodeID) {
            // we only care about the muxer's progress.
            return;
        }

        callbackHandler.post(() -> {
            reportProgress(progress);
        });
    }

    /**
     * An error ends the job as a completion does: the pipeline is stopped (so that it retries no
     * failed node) and the client is notified.
     */
    @Override
    public final void onError(MediaPipelineException error) {
        pipeline.stop();
        callbackHandler.post(() -> {
            notifyError(error);
        });
    }

    /**
     * Configure the processing graph for current input source.
     */
    void configurePipeline(DefaultMediaPipeline pipeline) throws Throwable {
        // Each lookup returns null for a node not yet added, and every block below adds its node
        // only in that case. This lets a call that returned early because the device was not ready
        // be followed by one that adds the remaining nodes and reuses the existing ones.
        Supplier mediaExtractorConfig = pipeline.findNode(0);
        Supplier audioExtractorConfig = pipeline.findNode(1);
        Supplier videoDecoderInputQueueConfig = pipeline.findNode(2);
        final Supplier videoDecoderConfig = pipeline.findNode(3);
        Supplier videoDecoderOutputQueueConfig = pipeline.findNode(4);
        Supplier videoScalerConfig = pipeline.findNode(5);
        Supplier videoEncoderConfig = pipeline.findNode(6);
        Supplier videoEncoderOutputQueueConfig = pipeline.findNode(7);
        Supplier muxerConfig = pipeline.findNode(8);
        Supplier audioQueueConfig = pipeline.findNode(16);

        final Looper commonLooper = handler.getLooper();
        // The video encoder runs on encoderThread only with policy bit 1; every other node uses
        // MediaTX.
        final Looper encoderLooper = 0 != (policyBitSet & 1) ? encoderThread.getLooper() : commonLooper;

        MediaFormat videoTrackFormat = null;
        MediaFormat audioTrackFormat = null;
        // -1 and a null format mean that no track of that kind has been chosen.
        int videoSourceTrack = -1;
        int audioSourceTrack = -1;

        // The video demuxer (node 0) trims coded samples to the range when one is set.
        if (null == mediaExtractorConfig) {
            mediaExtractorConfig = pipeline.addNode(0, "Demuxer", (host) -> {
                return new DefaultMediaExtractor(host, commonLooper, policyBitSet, tracker);
            });
            DefaultMediaExtractor extractor = (DefaultMediaExtractor)mediaExtractorConfig.get();
            extractor.configure(inputPath);
            if (useTrimmer()) {
                extractor.setTimeEditor(new CodedSampleTrimmer(inPointUs, outPointUs));
            }
        }

        DefaultMediaExtractor extractor = (DefaultMediaExtractor)mediaExtractorConfig.get();
        // Scans tracks until getSourcePort returns null. The first video track and the first
        // supported audio track are kept; later ones are logged and ignored, and tracks that are
        // neither audio nor video are skipped silently.
        for (int track = 0; ; ++track) {
            if (null == extractor.getSourcePort(track)) {
                break;
            }

            MediaFormat sourceFormat = extractor.getOutputFormat(track);
            String sourceMIME = sourceFormat.getString(MediaFormat.KEY_MIME);

            if (MediaFormatSupport.isVideo(sourceMIME)) {
                if (null == videoTrackFormat) {
                    videoSourceTrack = track;
                    videoTrackFormat = sourceFormat;
                    // Without KEY_DURATION, sourceDurationUs keeps its old value (0 on a fresh
                    // object), and reportProgress divides by it when no range is set.
                    if (sourceFormat.containsKey(MediaFormat.KEY_DURATION)) {
                        sourceDurationUs = sourceFormat.getLong(MediaFormat.KEY_DURATION);
                    }
                } else {
                    Log.fw("MediaTranscoder", "video stream ignored: index=%d %s", track, sourceMIME);
                }
            } else if (sourceMIME.startsWith("audio/")) {
                boolean isSupportedAudioFormat = false;

                switch (sourceMIME)
                {
                // Only these three audio MIME types are copied; any other audio track is reported
                // to the tracker and skipped.
                case "audio/mp4a-latm":
                case "audio/raw":
                case "audio/mpeg":
                    isSupportedAudioFormat = true;
                    break;
                }

                if ( ! isSupportedAudioFormat) {
                    tracker.sendMessage("UNSUPPORTED_AUDIO_FORMAT", "", () -> sourceFormat.toString());
                    Log.fw("MediaTranscoder", "unsupported audio stream ignored: index=%d %s", track, sourceMIME);
                    continue;
                }

                if (null == audioTrackFormat) {
                    audioSourceTrack = track;
                    audioTrackFormat = sourceFormat;
                } else {
                    Log.fw("MediaTranscoder", "audio stream ignored: index=%d %s", track, sourceMIME);
                }
            }
        }

        // Audio is read by a second extractor (node 1) on the same input with the same trim range,
        // and audioSourceTrack, found by the first extractor's scan, selects its port.
        if (-1 != audioSourceTrack) {
            if (null == audioExtractorConfig) {
                audioExtractorConfig = pipeline.addNode(1, "AudioDemuxer", (host) -> {
                    return new DefaultMediaExtractor(host, commonLooper);
                });
                DefaultMediaExtractor audioExtractor = (DefaultMediaExtractor)audioExtractorConfig.get();
                audioExtractor.configure(inputPath);
                if (useTrimmer()) {
                    audioExtractor.setTimeEditor(new CodedSampleTrimmer(inPointUs, outPointUs));
                }
            }

            if (null == audioQueueConfig) {
                audioQueueConfig = pipeline.addNode(16, "AudioQueue", (host) -> {
                    return new AllocateByteBufferSampleQueue(host);
                });

                // Falls back to 1048576 bytes (1 MiB) when the format has no max input size. The
                // start time set next is -inPointUs, e.g. -2000000 for a 2 s in point, and 0
                // without a range.
                int maxSize = MediaFormatSupport.getInteger(audioTrackFormat, MediaFormat.KEY_MAX_INPUT_SIZE, 1048576);

                ((AllocateByteBufferSampleQueue)audioQueueConfig.get()).setBufferSize(maxSize);
                ((AllocateByteBufferSampleQueue)audioQueueConfig.get()).setStartTime(useTrimmer() ? -inPointUs : 0);

                pipeline.connect(audioExtractorConfig, audioSourceTrack, audioQueueConfig, 0);
            }
        }

        MediaFormat videoOutputFormat = null;

        // Video chain: VideoD_In, VideoD, VideoD_Out, VideoScaler, an optional VideoE/In
        // converter, VideoE and VideoE_Out, which feeds the muxer.
        if (-1 != videoSourceTrack) {
            if (null == videoDecoderInputQueueConfig) {
                videoDecoderInputQueueConfig = pipeline.addNode(2, "VideoD_In", (host) -> {
                    return new UseBufferSampleQueue(host);
                });
                pipeline.connect(mediaExtractorConfig, videoSourceTrack, videoDecoderInputQueueConfig, 0);
            }

            if (null == videoDecoderOutputQueueConfig) {
                DefaultCommandQueue commandQueue = device.getCommandQueue(0);

                videoDecoderOutputQueueConfig = pipeline.addNode(4, "VideoD_Out", (host) -> {
                    return new DecoderTextureQueue(host, commandQueue);
                });

                // Decoded frames are trimmed as well, on top of the coded-sample trimming in the
                // demuxer.
                if (useTrimmer()) {
                    DecoderTextureQueue queue = (DecoderTextureQueue)videoDecoderOutputQueueConfig.get();
                    queue.setTimeEditor(new FrameTrimmer(inPointUs, outPointUs));
                }
            }

            // Null until the device can supply the texture surface. The early return below keeps
            // the nodes added so far, and it also skips the decoder, encoder, scaler and muxer.
            Surface decoderOutputSurface = ((DecoderTextureQueue)videoDecoderOutputQueueConfig.get()).getInputSurface();

            if (null == decoderOutputSurface) {
                // device not ready, abort.
                return;
            }

            if (null == videoDecoderConfig) {
                MediaCodec decoder;
                try {
                    // An IOException from codec creation is rethrown unchecked through rethrow.
                    decoder = MediaCodec.createDecoderByType(videoTrackFormat.getString(MediaFormat.KEY_MIME));
                } catch (IOException e) {
                    throw rethrow(e);
                }
                // The decoder renders into the DecoderTextureQueue's surface rather than into
                // buffers.
                decoder.configure(videoTrackFormat, decoderOutputSurface, null, 0);
                MediaCodecContext codecContext = new MediaCodecContext(decoder, videoTrackFormat);

                Supplier config = pipeline.addNode(3, "VideoD", (host) -> {
                    return new MediaCodecDecoder(host, commonLooper, codecContext, policyBitSet);
                });

                // Policy bit 2 sets the decoder's minimum frame interval.
                if (0 != (policyBitSet & 2)) {
                    MediaCodecDecoder codecDecoder = (MediaCodecDecoder)config.get();
                    codecDecoder.setFrameIntervalMin();
                }

                pipeline.connect(videoDecoderInputQueueConfig, 0, config, 0);
                pipeline.connect(config, 0, videoDecoderOutputQueueConfig, 0);
            }

            Surface encoderInputSurface;
            MediaFormat videoInputFormat;

            Supplier videoEncoderInputConverter = null;
            if (null == videoEncoderConfig) {
                // Example: an empty videoRect on a 1920x1080 display source gives 1920x1080, and
                // setVideoSize(720, 0) then makes it 720x1080.
                int videoWidth = this.videoRect.width();
                int videoHeight = this.videoRect.height();

                if (0 == videoWidth || 0 == videoHeight) {
                    videoWidth = MediaFormatSupport.getDisplayWidth(videoTrackFormat);
                    videoHeight = MediaFormatSupport.getDisplayHeight(videoTrackFormat);
                }

                if (0 != this.videoWidth) {
                    videoWidth = this.videoWidth;
                }
                if (0 != this.videoHeight) {
                    videoHeight = this.videoHeight;
                }

                // Raw video format describing the encoder input wanted; the factory chooses the
                // encoder kind from it.
                MediaFormat someEncoderFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, videoWidth, videoHeight);

                // With the policy, the source's color description is copied; otherwise the encoder
                // format is fixed to bt470bg with limited range.
                if (0 != (policyBitSet & PolicyBitSet.POLICY_FIX_DECODER_COLOR_DESCRIPTION)) {
                    MediaFormatSupport.fixColorDescription(someEncoderFormat, videoTrackFormat);
                } else {
                    someEncoderFormat.setString("ff-colorspace", "bt470bg");
                    someEncoderFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
                }

                // A MediaCodecContext result becomes a DefaultVideoEncoder; any other result is
                // cast to VideoEncoderContext for an FFVideoEncoder.
                Object encorder = encoderFactory.createEncoder(someEncoderFormat);

                if (encorder instanceof MediaCodecContext) {
                    MediaCodecContext codecContext = (MediaCodecContext)encorder;

                    videoEncoderConfig = pipeline.addNode(6, "VideoE", (host) -> {
                        return new DefaultVideoEncoder(host, encoderLooper, codecContext, policyBitSet);
                    });
                } else {
                    videoEncoderConfig = pipeline.addNode(6, "VideoE", (host) -> {
                        return new FFVideoEncoder(host, encoderLooper, (VideoEncoderContext) encorder);
                    });
                }
            }

            // The formats and surface are read from the node whether it was just added or found,
            // so a repeated call gets the same values.
            if (videoEncoderConfig.get() instanceof MediaCodecEncoder) {
                MediaCodecEncoder videoEncoder = (MediaCodecEncoder)videoEncoderConfig.get();
                videoInputFormat = videoEncoder.getInputFormat();
                encoderInputSurface = videoEncoder.getInputSurface();
                videoOutputFormat = videoEncoder.getOutputFormat();
            } else {
                FFVideoEncoder ownEncoder = (FFVideoEncoder) videoEncoderConfig.get();
                videoInputFormat = ownEncoder.getInputFormat();
                videoOutputFormat = ownEncoder.getOutputFormat();

                // the software encoder takes images, so its input surface is converted first
                videoEncoderInputConverter = pipeline.findNode(9);
                if (videoEncoderInputConverter == null) {
                    videoEncoderInputConverter = pipeline.addNode(9, "VideoE/In", (host)->new SurfaceToImage(host));
                    pipeline.connect(videoEncoderInputConverter, 0, videoEncoderConfig, 0);

                    SurfaceToImage surfaceToImage = (SurfaceToImage) videoEncoderInputConverter.get();
                    surfaceToImage.configure(videoInputFormat, 2);
                }
                encoderInputSurface = ((SurfaceToImage) videoEncoderInputConverter.get()).getInputSurface();
            }

            // Connected to the encoder's output port 0 whichever encoder kind was chosen.
            if (null == videoEncoderOutputQueueConfig) {
                videoEncoderOutputQueueConfig = pipeline.addNode(7, "VideoE_Out", (host) -> {
                    return new ByteBufferSampleLink(host);
                });
                pipeline.connect(videoEncoderConfig, 0, videoEncoderOutputQueueConfig, 0);
            }

            // This return also skips the muxer, so an early return here leaves the graph without
            // output.
            if (null == encoderInputSurface) {
                // device is not ready.
                return;
            }

            // The scaler draws each decoded texture into encoderInputSurface, applying crop,
            // rotation and color settings.
            if (null == videoScalerConfig) {
                DefaultCommandQueue commandQueue = device.getCommandQueue(0);
                videoScalerConfig = pipeline.addNode(5, "VideoScaler", (host) -> {
                    return new VideoScaler(host, commandQueue, mDraw2D, policyBitSet);
                });

                ((VideoScaler)videoScalerConfig.get()).configure(encoderInputSurface);
                if (0 != (policyBitSet & PolicyBitSet.POLICY_FIX_DECODER_COLOR_DESCRIPTION)) {
                    ColorDescription colorDescription = MediaFormatSupport.getColorDescription(videoTrackFormat);
                    ((VideoScaler)videoScalerConfig.get()).setInputColorDescription(colorDescription);
                    ((VideoScaler)videoScalerConfig.get()).setOutputColorDescription(colorDescription);
                }

                int videoRotation = MediaFormatSupport.getInteger(videoTrackFormat, "rotation-degrees", 0);
                ((VideoScaler)videoScalerConfig.get()).setVideoRotation(videoRotation);

                // The output rect comes from the encoder input format; crop right and bottom
                // default to the width and height. Example: 1280x720 with no crop keys gives left
                // 0, top 0, size 1280x720.
                int outputWidth = videoInputFormat.getInteger(MediaFormat.KEY_WIDTH);
                int outputHeight = videoInputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                int outputCropLeft = MediaFormatSupport.getCropLeft(videoInputFormat);
                int outputCropTop = MediaFormatSupport.getCropTop(videoInputFormat);
                int outputCropRight = MediaFormatSupport.getCropRight(videoInputFormat, outputWidth);
                int outputCropBottom = MediaFormatSupport.getInteger(videoInputFormat, MediaFormat.KEY_CROP_BOTTOM, outputHeight);

                int inputWidth = MediaFormatSupport.getDisplayWidth(videoTrackFormat);
                int inputHeight = MediaFormatSupport.getDisplayHeight(videoTrackFormat);

                int regionLeft = this.videoRect.left;
                int regionTop = this.videoRect.top;
                int regionRight = this.videoRect.right;
                int regionBottom = this.videoRect.bottom;

                // Only right and bottom have defaults. Example: videoRect (100, 0, 0, 0) on a
                // 1920x1080 input selects x from 100 to 1920 and y from 0 to 1080.
                if (0 == regionRight) {
                    regionRight = inputWidth;
                }
                if (0 == regionBottom) {
                    regionBottom = inputHeight;
                }

                ((VideoScaler)videoScalerConfig.get()).setInputRect(
                    inputWidth,
                    inputHeight,
                    regionLeft,
                    regionTop,
                    regionRight,
                    regionBottom
                );

                ((VideoScaler)videoScalerConfig.get()).setOutputRect(
                    outputWidth,
                    outputHeight,
                    outputCropLeft,
                    outputCropTop,
                    outputCropRight - outputCropLeft,
                    outputCropBottom - outputCropTop
                );

                // -1 when the encoder input format has no ff-pixel-format key.
                int ffOutputPixelFormat = MediaFormatSupport.getInteger(videoInputFormat, "ff-pixel-format", -1);
                ((VideoScaler)videoScalerConfig.get()).setOutputPixelFormat(ffOutputPixelFormat);

                pipeline.connect(videoDecoderOutputQueueConfig, 0, videoScalerConfig, 0);
                // The scaler feeds the SurfaceToImage converter when the software encoder is used,
                // and the encoder directly otherwise.
                if (videoEncoderInputConverter != null) {
                    pipeline.connect(videoScalerConfig, 0, videoEncoderInputConverter, 0);
                } else {
                    pipeline.connect(videoScalerConfig, 0, videoEncoderConfig, 0);
                }
            }
        }

        // the muxer is added once the video output format is known, or right away without a video track
        if (
            (null == videoTrackFormat || null != videoOutputFormat)
                && muxerConfig == null
        ) {
            muxerConfig = pipeline.addNode(8, "Muxer", (host) -> {
                DefaultMediaMuxer muxer = new DefaultMediaMuxer(host, commonLooper, outputPath, tracker, policyBitSet);
                muxer.setMediaMuxerTracker(mediaMuxerTracker);
                return muxer;
            });

            // The primary track is the video port if there is one, else the audio port, else -1.
            int outputVideoTrack = -1;

            if (null != videoOutputFormat) {
                // addInPort returns the port index used as the muxer's input port in connect.
                outputVideoTrack = ((DefaultMediaMuxer)muxerConfig.get()).addInPort(videoOutputFormat);
                pipeline.connect(videoEncoderOutputQueueConfig, 0, muxerConfig, outputVideoTrack);
            }

            if (null != audioTrackFormat) {
                int junk = ((DefaultMediaMuxer)muxerConfig.get()).addInPort(audioTrackFormat);
                if (outputVideoTrack < 0) {
                    outputVideoTrack = junk;
                }
                pipeline.connect(audioQueueConfig, 0, muxerConfig, junk);
            }
            ((DefaultMediaMuxer)muxerConfig.get()).setPrimaryTrack(outputVideoTrack);
        }
    }

    /**
     * Runs either from the pipeline's closed callback or directly after close on the MediaTX
     * thread. onPipelineClosed is posted to callbackHandler so that it can wait for the MediaTX
     * thread to end.
     */
    private void doAfterPipelineClosed() {
        // With the other close order, close calls onPipelineClosed itself on the caller's thread.
        if (fixCloseOrder()) {
            callbackHandler.post(this::onPipelineClosed);
        }
        // quitSafely lets messages already queued run before each looper stops.
        thread.quitSafely();
        encoderThread.quitSafely();
    }

    private void onPipelineClosed() {
        // Waits at most 1 s for MediaTX to end. An interrupt is reported and then the isAlive
        // check still decides, so the device stays acquired if the thread outlives the wait.
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            tracker.sendError(e);
        }
        if ( ! thread.isAlive()) {
            device.release();
        }
        Log.i("MediaTranscoder", "pipeline closed");
    }

    @Override
    public final void close() {
        // A transcoder whose MediaTX thread has already ended ignores close.
        if ( ! thread.isAlive()) {
            return;
        }
        handler.sendEmptyMessage(MSG_CLOSE);
        // Without the close-order policy, the caller's thread blocks for up to 1 s waiting for
        // MediaTX to handle MSG_CLOSE and quit.
        if ( ! fixCloseOrder()) {
            onPipelineClosed();
        }
    }

    private final static int MSG_START = 1;
    private final static int MSG_STOP = 2;
    private final static int MSG_CANCEL = 3;
    private final static int MSG_CLOSE = 4;

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what)
        {
        case MSG_START:
            pipeline.start();
            break;
        case MSG_STOP:
            pipeline.stop();
            break;
        case MSG_CANCEL:
            pipeline.sendEndOfStream();
            break;
        case MSG_CLOSE:
            // With the close-order policy the pipeline is stopped before being closed, and the
            // threads quit from the closed callback; otherwise they quit right after close
            // returns.
            if (fixCloseOrder()) {
                pipeline.stop();
            }
            pipeline.close();
            if (! fixCloseOrder()) {
                doAfterPipelineClosed();
            }
            break;
        default:
            // quiet lint warning about the switch
            break;
        }

        // Returning false passes the message on to Handler.handleMessage, which does nothing in a
        // plain Handler.
        return false;
    }

    private void reportProgress(float progress) {
        if (null == onProgressCallback) {
            return;
        }

        // progress is in seconds and the range is in microseconds. Example: a 0 to 10000000 us
        // range gives 10 s, so progress 2.5 reports 0.25. Without a range the whole input video
        // is the span. The result is clamped to [0, 1].
        float duration = (useTrimmer() ? outPointUs - inPointUs : sourceDurationUs) / 1e6f;
        float value = MathUtils.clamp(progress / duration, 0f, 1f);
        onProgressCallback.onProgress(this, 0, value);
    }

    /**
     * Runs on callbackHandler; nothing happens while no callback is set.
     */
    void notifyError(MediaPipelineException error) {
        if (null != callback) {
            callback.onError(this, error);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets throw accept any Throwable, and the RuntimeException return type
        // lets callers write throw rethrow(e), which ends the branch so that decoder is definitely
        // assigned.
        throw (T) thrown;
    }
}
