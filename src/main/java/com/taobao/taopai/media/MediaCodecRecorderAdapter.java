/*
 * Records rendered video and captured audio into a file. It builds a media pipeline on a dedicated
 * "MediaIO" handler thread, while state changes and tracker calls go back to the looper of the
 * thread that created the adapter. start() and stop() update the state field and post MSG_START or
 * MSG_STOP. onMessage then builds the pipeline through a graph callback that adds encoders, links,
 * sources and finally the muxer under fixed node ids. A stopped pipeline waits in retireQueue
 * until it reports the stopped state, and only then does the state return to idle. stop() and the
 * graph callback dereference videoSource and audioSource, so both are expected to be set before
 * start.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.taobao.taopai.media.android.DefaultAudioCaptureDevice;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.impl.AudioBufferToSample;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.DefaultAudioEncoder;
import com.taobao.taopai.mediafw.impl.DefaultMediaMuxer;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultVideoEncoder;
import com.taobao.taopai.mediafw.impl.TextureVideoSource;
import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.tracking.impl.MediaRecorderTrackerImpl;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.RecorderCreateInfo;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

public final class MediaCodecRecorderAdapter extends CompositionRecorder implements MediaPipelineClient, Handler.Callback {
    /**
     * Posts MSG_START and MSG_STOP to the MediaIO thread, where handleMessage processes them in
     * order.
     */
    private final Handler handler;
    /**
     * Bound to the looper of the constructing thread. State transitions, stop completion and
     * tracker calls are posted here so they run on that thread rather than on MediaIO.
     */
    private final Handler callbackHandler;
    private final HandlerThread thread;

    /**
     * the OpenGL command queue used by the texture video source
     */
    protected final DefaultCommandQueue renderQueue;

    /**
     * the Android context passed to the texture video source
     */
    private final Context context;

    /**
     * Factory for creating encoders
     */
    private final EncoderFactory encoderFactory;

    private AudioCaptureManager audioSource;

    private VideoOutputExtension videoSource;

    private DefaultMediaPipeline pipeline;

    /**
     * Holds pipelines that were told to stop but have not yet reported the stopped state;
     * onStateTransition closes each one and removes it.
     */
    private final ArrayList<DefaultMediaPipeline> retireQueue = new ArrayList<>();

    /**
     * Holds one of the STATE_ constants, written by start(), stop() and the runnables posted to
     * callbackHandler.
     */
    private int state = STATE_IDLE;

    protected MediaRecorderTracker mMediaRecorderTracker;

    public MediaCodecRecorderAdapter(
            final DefaultCommandQueue renderQueue,
            final Context context,
            final EncoderFactory encoderFactory
            ) {
        // The callback looper is captured before the worker thread exists, so results return to
        // the caller's thread.
        callbackHandler = new Handler(Looper.myLooper());
        thread = new HandlerThread("MediaIO");
        thread.start();
        handler = new Handler(thread.getLooper(), this);

        this.renderQueue = renderQueue;
        this.context = context;
        this.encoderFactory = encoderFactory;
    }

    /**
     * Decides whether an audio branch is wanted. When TpSdkOrangeHelper.isOpenAudioPermission() is
     * false this always answers true. Otherwise it needs a capture device that reports input
     * enabled, read under the same lock that setAudioSource takes.
     */
    private boolean isAudioEnableInput(){
        if (!TpSdkOrangeHelper.isOpenAudioPermission()) {
            return true;
        }

        DefaultAudioCaptureDevice audioCaptureDevice;
        synchronized (this) {
            audioCaptureDevice = (DefaultAudioCaptureDevice) this.audioSource.getAudioSource();
        }
        return audioCaptureDevice != null && audioCaptureDevice.isEnableInput();
    }


    /**
     * Runs on callbackHandler after a retired pipeline has stopped. It returns the state to idle
     * so start may be called again, then notifies listeners and the tracker.
     */
    protected final void dispatchStopComplete() {
        state = STATE_IDLE;
        // the file is complete: the owner takes it on
        dispatchStateChanged();
        if (mMediaRecorderTracker != null) {
            ((MediaRecorderTrackerImpl) mMediaRecorderTracker).stopRecord();
        }
    }

    /**
     * Every throwable from onMessage is logged and swallowed. Returning true keeps the Handler's
     * own handleMessage from also being invoked.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        try {
            onMessage(msg);
        } catch (Throwable ex) {
            Log.e("MediaCodecRecorder", "onMessage", ex);
        }
        return true;
    }

    protected final void onMessage(Message msg) throws Throwable {
        switch (msg.what) {
            case MediaCodecRecorderAdapter.MSG_START: {
                final RecorderCreateInfo createInfo = (RecorderCreateInfo) msg.obj;

                // The new pipeline runs on the MediaIO looper and becomes the current pipeline.
                // The graph callback compares against this field so that calls arriving after stop
                // cleared it do nothing.
                final DefaultMediaPipeline pipe = pipeline = new DefaultMediaPipeline(thread.getLooper());
                pipe.setClient(MediaCodecRecorderAdapter.this);
                // The graph callback is written to be called repeatedly: each block adds a node
                // only when its id is not yet found, so later calls fill in what is missing. The
                // ids are fixed: 0 muxer, 1 audio encoder, 2 video encoder, 3 audio link, 4 video
                // link, 5 audio source, 6 video source.
                pipe.setGraphClient((

                    graphPipeline, graph) -> {
                    // Once MSG_STOP has retired this pipeline the field no longer matches, so
                    // nothing more is built.
                    if (pipeline != graphPipeline) {
                        return 0;
                    }

                    // check encoders
                    final DefaultMediaPipeline recreatingPipeline = (DefaultMediaPipeline) graph;
                    final Supplier<DefaultMediaMuxer> muxerNode = recreatingPipeline.findNode(0);
                    Supplier<DefaultAudioEncoder> audioEncoderNode = recreatingPipeline.findNode(1);
                    Supplier<DefaultVideoEncoder> videoEncoderNode = recreatingPipeline.findNode(2);

                    Supplier<ByteBufferSampleLink> audioEncoderLinkNode = recreatingPipeline.findNode(3);
                    Supplier<ByteBufferSampleLink> videoEncoderLinkNode = recreatingPipeline.findNode(4);

                    final Supplier<AudioBufferToSample> audioSourceNode = recreatingPipeline.findNode(5);
                    final Supplier<TextureVideoSource> videoSourceNode = recreatingPipeline.findNode(6);

                    final Looper looper = thread.getLooper();

                    // create audio encoder
                    if (null == audioEncoderNode && isAudioEnableInput()) {
                        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, createInfo.audioSampleRate, createInfo.audioChannels);
                        MediaCodecContext ctx = (MediaCodecContext) ((DefaultEncoderFactory) encoderFactory).createEncoder(audioFormat);
                        Supplier<DefaultAudioEncoder> sourceNode = recreatingPipeline.addNode(1, "AudioE", (host) -> {
                            return new DefaultAudioEncoder(host, looper, ctx);
                        });

                        Supplier<ByteBufferSampleLink> linkNode = recreatingPipeline.addNode(3, "AudioLink", (host) -> {
                            return new ByteBufferSampleLink(host);
                        });

                        recreatingPipeline.connect(sourceNode, 0, linkNode, 0);
                        audioEncoderLinkNode = linkNode;

                        // create audio source
                        ExternalByteBufferSource audioCaptureDevice;
                        synchronized (MediaCodecRecorderAdapter.this) {
                            audioCaptureDevice = audioSource.getAudioSource();
                        }

                        // A missing capture device is only logged; the source node is still
                        // created, with null as its device.
                        if (audioCaptureDevice == null) {
                            Log.w("MediaCodecRecorder", "no audio source");
                        }

                        Supplier<AudioBufferToSample> audioSourceNode2 = recreatingPipeline.addNode(5, "AudioIn", (host) -> {
                            return new AudioBufferToSample(host, audioCaptureDevice);
                        });
                        AudioBufferToSample audioSource2 = audioSourceNode2.get();
                        // The input is 16-bit PCM. The last argument scales the sample rate by
                        // speed, with the cast dropping any fraction, e.g. 44100 Hz at speed 2.0
                        // gives 88200.
                        audioSource2.configure(createInfo.audioSampleRate, AudioFormat.ENCODING_PCM_16BIT, createInfo.audioChannels, (int) (createInfo.audioSampleRate * createInfo.speed));

                        recreatingPipeline.connect(audioSourceNode2, 0, sourceNode, 0);

                        audioEncoderNode = sourceNode;
                    }

                    // create video encoder
                    if (null == videoEncoderNode) {
                        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, createInfo.videoWidth, createInfo.videoHeight);

                        /*
                         * KEY_COLOR_FORMAT COLOR_FormatSurface used with Surface accessible via createInputSurface
                         */
                        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                        MediaCodecContext ctx = (MediaCodecContext) ((DefaultEncoderFactory) encoderFactory).createEncoder(videoFormat);
                        Supplier<DefaultVideoEncoder> sourceNode = recreatingPipeline.addNode(2, "VideoE", (host) -> {
                            return new DefaultVideoEncoder(host, looper, ctx);
                        });

                        Supplier<ByteBufferSampleLink> linkNode = recreatingPipeline.addNode(4, "VideoLink", (host) -> {
                            return new ByteBufferSampleLink(host);
                        });
                        ((ByteBufferSampleLink)linkNode.get()).setTimeScale(1.0f / createInfo.speed);

                        recreatingPipeline.connect(sourceNode, 0, linkNode, 0);
                        videoEncoderLinkNode = linkNode;
                        videoEncoderNode = sourceNode;
                    }


                    // setup input surface
                    if (null == videoSourceNode) {
                        // The texture source draws into the encoder's input surface, so it cannot
                        // be built until the encoder exposes one. Until then this call logs,
                        // returns 1 and adds nothing further.
                        Surface surface = videoEncoderNode.get().getInputSurface();
                        if (null == surface) {
                            Log.w("MediaCodecRecorder", "video surface not ready");
                            return 1;
                        }

                        final Supplier<TextureVideoSource> texSourceNode = recreatingPipeline.addNode(6, "VideoIn", (host) -> {
                            return new TextureVideoSource(host, renderQueue, context, createInfo.isFlipY);
                        });
                        texSourceNode.get().setSize(createInfo.videoWidth, createInfo.videoHeight);
                        texSourceNode.get().setInput(createInfo.videoInputWidth, createInfo.videoInputHeight, createInfo.videoTransform);
                        texSourceNode.get().setSurface(surface);
                        texSourceNode.get().setVideoSource(videoSource);

                        recreatingPipeline.connect(texSourceNode, 0, videoEncoderNode, 0);

                        // Starting is reported as soon as the video input is wired, before the
                        // muxer exists. A stop requested in the meantime keeps the STOPPING state
                        // instead of moving to RUNNING.
                        callbackHandler.post(() -> {
                            switch (state) {
                                case STATE_STOPPING: {
                                    Log.w("MediaCodecRecorder", "start complete ignored in stopping state");
                                    break;
                                }
                                case STATE_STARTING: {
                                    if (state != STATE_RUNNING) {
                                        state = STATE_RUNNING;
                                        dispatchStateChanged();
                                    }
                                    break;
                                }
                                default: {
                                    Log.fe("MediaCodecRecorder", "start complete in unexpected state: %d", state);
                                    break;
                                }
                            }
                        });
                    }

                    // wait for the encoder codec config
                    MediaFormat audioFormat = null;
                    // The muxer needs each track's output format, which stays null until the
                    // encoder has produced it. Returning 0 early defers creating the muxer to a
                    // later call.
                    if (audioEncoderNode != null) {
                        audioFormat = audioEncoderNode.get().getOutputFormat();
                    }
                    MediaFormat videoFormat = videoEncoderNode.get().getOutputFormat();

                    // With the switch on, a missing audio format blocks only when audio input is
                    // enabled, so video-only recording can proceed. With it off, both formats are
                    // required, and the audio encoder was always created because
                    // isAudioEnableInput returned true.
                    if (TpSdkOrangeHelper.isOpenAudioPermission()) {
                        // check that primary encoder is ready
                        if (videoFormat == null || audioFormat == null && isAudioEnableInput()) {
                            return 0;
                        }
                    } else {
                        // check that all encoder is ready
                        if (videoFormat == null || audioFormat == null) {
                            return 0;
                        }
                    }

                    // create muxer
                    if (muxerNode == null) {
                        // The muxer writes to createInfo.path. Real-time mode and the video
                        // primary track are set before any link is connected.
                        Supplier<DefaultMediaMuxer> mixer = recreatingPipeline.addNode(0, "Muxer", (host) -> {
                            final DefaultMediaMuxer mux = new DefaultMediaMuxer(host, looper, new DefaultDataLocator(createInfo.path), Trackers.TRACKER, 0);
                            return mux;
                        });
                        mixer.get().setRealTime();
                        // addInPort returns the muxer port index that the matching link is
                        // connected to. The audio port is added only when an audio format exists,
                        // so a recording without audio gets a single track.
                        int videoTrack = mixer.get().addInPort(videoFormat);
                        mixer.get().setPrimaryTrack(videoTrack);

                        if (audioFormat != null) {
                            int audioTrack = mixer.get().addInPort(audioFormat);
                            recreatingPipeline.connect(audioEncoderLinkNode, 0, mixer, audioTrack);
                        }

                        recreatingPipeline.connect(videoEncoderLinkNode, 0, mixer, videoTrack);
                    }
                    return 0;
                });

                pipeline.start();
                break;
            }
            case MSG_STOP: {
                // End of stream lets the encoders drain into the muxer. When the muxer completes,
                // onNodeComplete stops the pipeline.
                pipeline.sendEndOfStream();

                Supplier<?> muxer = pipeline.findNode(0);
                // Without a muxer nothing would ever complete, so the pipeline is stopped
                // directly.
                if (muxer == null) {
                    pipeline.stop();
                }
                // Clearing the field makes later graph callbacks for this pipeline return without
                // building. The retired pipeline stays referenced here until it reports stopped.
                retireQueue.add(pipeline);
                pipeline = null;
                break;
            }
        }
    }

    /**
     * Only a stopped pipeline is closed and dropped from retireQueue; the idle transition is then
     * posted to callbackHandler.
     */
    @Override
    public final void onStateTransition(MediaPipeline pipeline) {
        final DefaultMediaPipeline retiringPipeline = (DefaultMediaPipeline) pipeline;
        if (retiringPipeline.isStopped()) {
            retiringPipeline.close();
            retireQueue.remove(retiringPipeline);
            callbackHandler.post(this::dispatchStopComplete);
        }
    }

    /**
     * Errors leave the state unchanged here; they are only forwarded to the tracker on
     * callbackHandler.
     */
    @Override
    public final void onError(MediaPipelineException error) {
        callbackHandler.post(() -> {
            if (mMediaRecorderTracker != null) {
                ((MediaRecorderTrackerImpl) mMediaRecorderTracker).onError(error);
            }
        });
    }

    /**
     * Completion of the muxer node means the file is finished. Stopping the pipeline then leads to
     * onStateTransition and finally to dispatchStopComplete.
     */
    @Override
    public final void onNodeComplete(MediaPipeline pipeline, Supplier nodeSupplier) {
        if (nodeSupplier.get() instanceof DefaultMediaMuxer) {
            // muxer ended
            ((DefaultMediaPipeline) pipeline).stop();
        }
    }

    @Override
    public final void onNodeProgress(MediaPipeline pipeline, Supplier<?> nodeSupplier, float percent) {
        callbackHandler.post(() -> {
            ((DefaultMediaPipeline) pipeline).getNodeID(nodeSupplier);
        });
    }

    /**
     * Synchronized so that the MediaIO thread's synchronized reads of audioSource see the latest
     * value.
     */
    @Override
    public final synchronized void setAudioSource(AudioCaptureManager audioSource) {
        this.audioSource = audioSource;
    }

    /**
     * Allowed only from idle; for example, a second start before the stop completes throws. The
     * state becomes STARTING at once while the pipeline is built asynchronously, and it moves to
     * RUNNING from the graph callback.
     */
    @Override
    public final void start(RecorderCreateInfo createInfo) throws Exception {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("start called in state " + state);
        }

        if (mMediaRecorderTracker != null) {
            ((MediaRecorderTrackerImpl) mMediaRecorderTracker).startRecord();
        }

        handler.obtainMessage(MSG_START, createInfo).sendToTarget();

        state = STATE_STARTING;
    }

    /**
     * Accepted only while starting or running; in any other state it logs and returns. The image
     * consumer is detached before MSG_STOP is queued.
     */
    @Override
    public final void stop() {
        switch (state) {
            case STATE_RUNNING:
            case STATE_STARTING: {
                break;
            }
            default: {
                Log.fw("MediaCodecRecorder", "stop ignored in state %d", state);
                return;
            }
        }

        // stop feeding the video source
        videoSource.setImageConsumer(null);

        state = STATE_STOPPING;
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * quitSafely lets messages already due, such as a pending MSG_STOP, run before the MediaIO
     * looper exits. Messages posted to handler after that are not delivered.
     */
    @Override
    public final void close() {
        thread.quitSafely();
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void setVideoSource(VideoOutputExtension videoSource) {
        this.videoSource = videoSource;
    }

    public final void setMediaRecorderTracker(MediaRecorderTracker mediaRecorderTracker) {
        this.mMediaRecorderTracker = mediaRecorderTracker;
    }

    /**
     * Message codes handled by onMessage on the MediaIO thread.
     */
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;

    /**
     * Values returned by getState. STARTING follows start, RUNNING follows wiring of the video
     * input, STOPPING follows stop, and IDLE follows the retired pipeline stopping.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPING = 2;
    private static final int STATE_STARTING = 3;
}
