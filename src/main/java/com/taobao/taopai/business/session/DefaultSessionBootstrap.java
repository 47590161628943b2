/*
 * Turns the session descriptor into a SessionConfiguration once, in the constructor. Each create
 * method then builds a new part, with encoder flags and media policies read from that
 * configuration. The compositors, recorder, transcoders and exporter all draw through one
 * GraphicsDevice, made on first use and then reused, and the camera and image compositors and the
 * recorder share its command queue 0. Import and export trackers are attached only when
 * setTrackerFactory was called before those parts are created. Compositors, the exporter and
 * player setup cast the session client to DefaultSessionClient, so a client of another class fails
 * there.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.edit.DefaultCompositingPlayer;
import com.taobao.taopai.business.media.VideoThumbnailer;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.MediaCodecRecorderAdapter;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.DefaultTimelineThumbnailer;
import com.taobao.taopai.media.task.DefaultMediaJoinTaskBuilder;
import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.business.media.DefaultCompositionExporter;
import com.taobao.taopai.business.ut.VideoExportTracker;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.LegacyCompositorRaceImpl;
import com.taobao.taopai.stage.OutputDataType;
import com.taobao.taopai.stage.RenderFromType;
import com.taobao.taopai.stage.RenderStateOutputExtension;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.impl.MediaRecorderTrackerImpl;
import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.android.media.SimpleMediaPlayer;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.config.Keys;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.media.CompositionExporter;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.OnProgressCallback;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.nle.DefaultProject;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Single;

/**
 * Builds the parts of one media session from its configuration (Sessions.bootstrap): the session
 * client, mission, players, transcoders, thumbnailers and project. The graphics device and the
 * 2D drawer that the transcoders share are made on first use.
 */
public final class DefaultSessionBootstrap implements SessionBootstrap {

    private final Context context;
    private final Intent intent;
    private final Map<String, Object> descriptor;
    private final SessionConfiguration configuration;
    private final Tracker tracker;
    /**
     * Stays null until setTrackerFactory; the create methods check it and then simply leave the
     * tracker out, so set it first.
     */
    private DefaultTrackerFactory trackerFactory;
    /**
     * Both are made lazily in synchronized getters and shared by every part this bootstrap builds.
     */
    private GraphicsDevice device;
    private Draw2D draw2D;

    public DefaultSessionBootstrap(Context context, Intent intent, Map<String, Object> descriptor, Function configurationFactory, Tracker tracker) {
        this.context = context;
        this.intent = intent;
        this.descriptor = descriptor;
        // The factory's result is cast here, so it must return a SessionConfiguration or
        // construction throws ClassCastException.
        this.configuration = (SessionConfiguration) configurationFactory.apply(descriptor);
        this.tracker = tracker;
    }

    @Override
    public void setTrackerFactory(DefaultTrackerFactory trackerFactory) {
        this.trackerFactory = trackerFactory;
    }

    @Override
    public SessionClient createSessionClient() {
        // Every client gets a new mission named by a random UUID.
        DefaultSessionClient client = new DefaultSessionClient(context, new Mission(UUID.randomUUID().toString(), 0), new DefaultTypefaceResolver(), this);
        // the page's project comes with the intent that started it
        client.initialize(intent);
        return client;
    }

    @Override
    public TixelMission createMission(SessionClient sessionClient) {
        return new DefaultTixelMission(sessionClient, tracker);
    }

    @Override
    public SimpleMediaPlayer createMediaPlayer() {
        // Fully qualified because the imported SimpleMediaPlayer is the return type; this is a
        // different class of the same simple name.
        return new com.taobao.taopai.media.SimpleMediaPlayer();
    }

    @Override
    public CompositingPlayer createPlayer(SessionClient sessionClient, SurfaceHolder surfaceHolder) {
        DefaultCompositingPlayer player = new DefaultCompositingPlayer(surfaceHolder);
        // The player is bound to the project the client holds at this moment.
        player.setProject(sessionClient.getProject());
        return player;
    }

    @Override
    public AudioCaptureManager createAudioCaptureDevice(SessionClient sessionClient, Handler handler) {
        return new AudioCaptureManager(sessionClient, handler);
    }

    @Override
    public MediaJoinTaskBuilder createMediaTranscoder(SessionClient sessionClient) {
        // Reason 0 selects the importer encoder flags; the media policies come from
        // KEY_IMPORTER_MEDIA_POLICIES as a 32-bit set.
        DefaultMediaJoinTaskBuilder builder = new DefaultMediaJoinTaskBuilder(
                createEncoderFactory(0), configuration.getBitSet32(Keys.KEY_IMPORTER_MEDIA_POLICIES));
        builder.setContext(context);
        builder.setGraphicsDevice(getGraphicsDevice());
        builder.setDraw2D(getDraw2D());
        // Without a tracker factory the builder runs with no importer tracker.
        if (null != trackerFactory) {
            builder.setTracker(trackerFactory.createImporterTracker(sessionClient));
        }
        return builder;
    }

    @Override
    public DefaultMediaTranscoder createExportTranscoder(SessionClient sessionClient, File file, DefaultMediaTranscoder.Callback callback, OnProgressCallback onProgressCallback) {
        // A bitrate of 0 means no cap.
        return createExportTranscoder(sessionClient, file, callback, onProgressCallback, 0);
    }

    /**
     * Transcodes the project's first clip to the file; a positive videoBitrate caps the video bitrate (the merge passes
     * its publish cap here, as it does to createExporter).
     */
    @Override
    public DefaultMediaTranscoder createExportTranscoder(SessionClient sessionClient, File file, DefaultMediaTranscoder.Callback callback, OnProgressCallback<DefaultMediaTranscoder> onProgressCallback, int videoBitrate) {
        // Negative bitrates become 0, the same as no cap: -1 gives 0. new Handler() binds to the
        // calling thread's Looper, so call this from a thread that has one.
        DefaultMediaTranscoder transcoder = new DefaultMediaTranscoder(getGraphicsDevice(), getDraw2D(), new Handler(),
                DefaultSessionBootstrapHelper.createDefaultEncoderFactory(configuration, 1,
                        Keys.KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS, false, Math.max(0, videoBitrate)),
                configuration.getBitSet32(Keys.KEY_IMPORTER_MEDIA_POLICIES));
        // Only the first video track is transcoded; its path is the input.
        VideoTrack track = ProjectCompat.findFirstVideoTrack(sessionClient.getProject().getDocument());
        transcoder.setInputPath(new File(track.getPath()));
        transcoder.setOutputPath(file);
        // The project's duration in milliseconds is turned into microseconds: 15000 ms gives an
        // end of 15000000.
        transcoder.setTimeRange(0, ProjectCompat.getDurationMillis(sessionClient.getProject()) * 1000L);
        transcoder.setCallback(callback);
        transcoder.setProgressCallback(onProgressCallback);
        return transcoder;
    }

    @Override
    public Thumbnailer createThumbnailer(SessionClient sessionClient) {
        VideoThumbnailer thumbnailer = new VideoThumbnailer();
        // The path is read from the project's video track through the Single, so it is resolved
        // when the thumbnailer subscribes, not now.
        thumbnailer.setVideoPath(sessionClient.getProject().getSnapshotVideoTrack().map(VideoTrack::getPath));
        return thumbnailer;
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient) {
        return new DefaultTimelineThumbnailer().setSource(sessionClient.getProject().getSnapshotVideoTrack()
                .map(track -> new DefaultDataLocator(track.getPath())));
    }

    @Override
    public TimelineThumbnailer createTimelineThumbnailer(SessionClient sessionClient, String path, Uri uri) {
        // With a URI the locator can also read through the context; without one, only the path is
        // used.
        DefaultDataLocator locator = null != uri ? new DefaultDataLocator(path, context, uri) : new DefaultDataLocator(path);
        // The locator is already known, so it is wrapped at once instead of being taken from the
        // project.
        return new DefaultTimelineThumbnailer().setSource(Single.just(locator));
    }

    /**
     * The first frame of the project's video.
     */
    @Override
    public Single<Bitmap> getPosterImage(SessionClient sessionClient) {
        return sessionClient.getProject().getSnapshotVideoTrack()
                .map(track -> MediaMetadataSupport.getKeyFrame(track.getPath(), 0, 0, 0));
    }

    @NonNull
    @Override
    public Project createProject() {
        return new DefaultProject(null);
    }

    /**
     * Renders the camera's preview (taken through its SurfaceTextureExtension's holder) to the
     * screen and to the recorder's texture output.
     */
    @Override
    public Compositor createCameraCompositor(SessionClient sessionClient) {
        // Runs on command queue 0, the same queue the recorder is fed on.
        LegacyCompositorRaceImpl compositor = createCompositor(sessionClient, RenderFromType.TYPE_CAMERA, getGraphicsDevice().getCommandQueue(0));
        compositor.addExtension(SurfaceTextureExtension::new);
        compositor.addExtension(SurfaceOutputExtension::new);
        compositor.addExtension(VideoOutputExtension::new);
        compositor.addExtension(RenderStateOutputExtension::new);
        return compositor;
    }

    /**
     * Shows a bitmap with the project's effects on screen, and captures it.
     */
    @Override
    public Compositor createImageCompositor(@NonNull SessionClient sessionClient) {
        // Unlike the image exporter, this adds SurfaceOutputExtension, so the result is also drawn
        // on screen.
        LegacyCompositorRaceImpl compositor = createCompositor(sessionClient, RenderFromType.TYPE_IMAGE, getGraphicsDevice().getCommandQueue(0));
        compositor.addExtension(BitmapExtension::new);
        compositor.addExtension(SurfaceOutputExtension::new);
        compositor.addExtension(BitmapOutputExtension::new);
        return compositor;
    }

    @Override
    public CompositionRecorder createRecorder(SessionClient sessionClient) {
        // MediaCodec encoders on an input surface (flag 1), fed on the camera compositor's queue
        MediaCodecRecorderAdapter recorder = new MediaCodecRecorderAdapter(getGraphicsDevice().getCommandQueue(0), context,
                new DefaultEncoderFactory(0, 1));
        // The recorder reports to a tracker made for this session.
        recorder.setMediaRecorderTracker(new MediaRecorderTrackerImpl(sessionClient));
        return recorder;
    }

    /**
     * fastest asks for the fastest video encoder settings.
     */
    @Override
    public CompositionExporter createExporter(SessionClient sessionClient, boolean fastest) {
        // A bitrate of 0 leaves the bitrate uncapped.
        return createExporter(sessionClient, fastest, 0);
    }

    /**
     * videoBitrate caps the video bitrate.
     */
    @Override
    public CompositionExporter createExporter(SessionClient sessionClient, int videoBitrate) {
        // The fastest encoder settings are not requested.
        return createExporter(sessionClient, false, videoBitrate);
    }

    /**
     * Renders a bitmap with the project's effects off screen, for capture.
     */
    @Override
    public Compositor createImageExporter(SessionClient sessionClient) {
        return createImageExporterNonNull(sessionClient);
    }

    @NonNull
    @Override
    public Compositor createImageExporterNonNull(@NonNull SessionClient sessionClient) {
        // Same as createImageCompositor but without SurfaceOutputExtension, so nothing is drawn on
        // screen.
        LegacyCompositorRaceImpl compositor = createCompositor(sessionClient, RenderFromType.TYPE_IMAGE, getGraphicsDevice().getCommandQueue(0));
        compositor.addExtension(BitmapExtension::new);
        compositor.addExtension(BitmapOutputExtension::new);
        return compositor;
    }

    private CompositionExporter createExporter(SessionClient sessionClient, boolean fastest, int videoBitrate) {
        // Reason 1 with the exporter flags, as the export transcoder uses; fastest and the bitrate
        // go to the encoder factory unchanged.
        DefaultEncoderFactory encoderFactory = DefaultSessionBootstrapHelper.createDefaultEncoderFactory(configuration, 1,
                Keys.KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS, fastest, videoBitrate);
        // Without a tracker factory the exporter gets no statistics tracker.
        VideoExportTracker stats = null != trackerFactory ? trackerFactory.createExporterTracker(sessionClient) : null;
        // The exporter supplies a command queue and gets back a video-export compositor for it;
        // its behaviour flags come from EXPORTER_FLAGS.
        return new DefaultCompositionExporter(getGraphicsDevice(), ((DefaultSessionClient) sessionClient).getProject(),
                commandQueue -> createCompositor(sessionClient, RenderFromType.TYPE_VIDEO_EXPORT, commandQueue),
                stats, encoderFactory, configuration.getBitSet32(Keys.EXPORTER_FLAGS));
    }

    private LegacyCompositorRaceImpl createCompositor(SessionClient sessionClient, RenderFromType fromType, DefaultCommandQueue commandQueue) {
        // Each compositor gets the client's compositor collector and a new CompositorTrackerImpl
        // for the session.
        return new LegacyCompositorRaceImpl(context, fromType, sessionClient, commandQueue, 0,
                ((DefaultSessionClient) sessionClient).getCompositorCollector(), new CompositorTrackerImpl(sessionClient), OutputDataType.DEFAULT);
    }

    /**
     * reason 0 imports, 1 exports; each reads its own flags.
     */
    private DefaultEncoderFactory createEncoderFactory(int reason) {
        // In this class only createMediaTranscoder calls this, with reason 0; fastest is off and
        // the bitrate is uncapped.
        return DefaultSessionBootstrapHelper.createDefaultEncoderFactory(configuration, reason,
                0 == reason ? Keys.KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS : Keys.KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS,
                false, 0);
    }

    /**
     * synchronized so that concurrent first calls make a single device; every later caller gets
     * that same instance.
     */
    private synchronized GraphicsDevice getGraphicsDevice() {
        if (null == device) {
            device = new GraphicsDeviceFactory().newInstance();
        }
        return device;
    }

    private synchronized Draw2D getDraw2D() {
        if (null == draw2D) {
            // Made once and shared by the transcoders, reporting to the tracker passed in at
            // construction.
            draw2D = new NativeDraw2D(() -> ByteBuffer.allocateDirect(0), tracker);
        }
        return draw2D;
    }
}
