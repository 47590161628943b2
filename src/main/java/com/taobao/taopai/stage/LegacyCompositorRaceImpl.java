/*
 * Public calls move onto the command queue through runOnQueue, and they run inline when the caller
 * is already on the queue's thread. realize creates the engine and calls onCreate on each
 * extension, and unrealize reverses this. Extensions drive rendering through Host: they set the
 * source image and outputs, then call scheduleFrame, which queues at most one render at a time.
 * Project changes collect as bits in dirtyContent, and the next frame pushes only the changed
 * tracks to the engine.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.android.DefaultBitmapLoader;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.api.stage.Extension;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The compositor over the race effect engine. Its extensions feed it a source image (camera
 * preview, bitmap, decoded video frame) and give it render outputs (screen, encoder or capture
 * surfaces, a texture output for the recorder); each scheduled frame is rendered on the command
 * queue through the engine, with the filter, beauty, face shape and sticker of the project, into
 * every output. All engine and output state lives on the command queue thread.
 */
public class LegacyCompositorRaceImpl extends AbstractCompositor {

    private static final String TAG = "RaceCompositor";

    protected final Context context;
    protected final RenderFromType fromType;
    protected final SessionClient session;
    protected final DefaultCommandQueue commandQueue;
    protected final int effectViewZorder;
    protected final CompositorStatistics stat;
    protected final CompositorTrackerImpl trackerImpl;
    protected final OutputDataType outputDataType;

    /**
     * Copy-on-write lets addExtension append from any thread while the queue thread iterates the
     * list.
     */
    private final CopyOnWriteArrayList<AbstractExtension> extensions = new CopyOnWriteArrayList<>();
    /**
     * The one host that each extension factory receives.
     */
    private final Host host = new Host();

    protected MediaChainEngine mediaChainEngine;
    protected DeviceImageHost sourceImage;
    protected ScheduleData scheduleData;
    /**
     * One slot for each output index; rendering skips empty slots.
     */
    protected final RenderOutput[] mRenderOutputs = new RenderOutput[SurfaceOutputExtension.MAX_RENDER_OUTPUT_NUM];
    protected TextureOutputLink textureOutput;
    protected int surfaceWidth;
    protected int surfaceHeight;

    /**
     * Used only when no canvas size is set: the size of slot 0 then becomes the canvas size.
     */
    private final int[] outputWidths = new int[SurfaceOutputExtension.MAX_RENDER_OUTPUT_NUM];
    private final int[] outputHeights = new int[SurfaceOutputExtension.MAX_RENDER_OUTPUT_NUM];
    /**
     * Created on first use at the canvas size and reused across frames; it is released when the
     * canvas size changes or the engine is torn down.
     */
    private AtomicRefCounted<Texture> outputTexture;
    /**
     * True between doRealize and doUnrealize, which is also exactly when mediaChainEngine is
     * non-null.
     */
    private boolean realized;
    /**
     * Cleared whenever the canvas, the source image or the engine changes, so that the next frame
     * calls onRaceInit again.
     */
    private boolean raceInitialized;
    /**
     * Set while a render is queued, so that scheduleFrame queues no second one.
     */
    private boolean framePending;
    /**
     * -1 sets every bit of the mask passed to track lookup.
     */
    private int shardMask = -1;
    private Project project;
    /**
     * CONTENT_ bits not yet pushed to the engine; takeDirty consumes them one by one.
     */
    private int dirtyContent;

    public LegacyCompositorRaceImpl(Context context,
                                    RenderFromType fromType,
                                    SessionClient session,
                                    DefaultCommandQueue commandQueue,
                                    int effectViewZorder,
                                    CompositorStatistics stat,
                                    CompositorTrackerImpl trackerImpl,
                                    OutputDataType outputDataType) {
        this.context = context;
        this.fromType = fromType;
        this.session = session;
        this.commandQueue = commandQueue;
        this.effectViewZorder = effectViewZorder;
        this.stat = stat;
        this.trackerImpl = trackerImpl;
        this.outputDataType = outputDataType;
    }

    // region Compositor

    @Override
    public final <T extends AbstractExtension> T addExtension(ObjectFactory1<ExtensionHost, T> factory) {
        T extension = factory.newInstance(host);
        extensions.add(extension);
        // onCreate runs here only if the compositor is realized; otherwise doRealize creates the
        // extension later with the rest.
        runOnQueue(() -> {
            if (realized) {
                extension.onCreate();
            }
        });
        return extension;
    }

    @Nullable
    @Override
    public final <T extends Extension> T getExtension(@NonNull Class<T> cls) {
        // Returns the first match in the order the extensions were added.
        for (AbstractExtension extension : extensions) {
            if (cls.isInstance(extension)) {
                return cls.cast(extension);
            }
        }
        return null;
    }

    @Override
    public final void setShardMask(int mask) {
        runOnQueue(() -> {
            shardMask = mask;
            // A new mask can select other tracks, so every kind of content is looked up again.
            dirtyContent = CONTENT_ALL;
        });
    }

    @Override
    public final void notifyContentChanged(Project project, int what) {
        runOnQueue(() -> {
            this.project = project;
            // The bits are OR-ed, so that several changes between frames all reach the next frame;
            // the project is replaced by the latest one.
            dirtyContent |= what;
        });
    }

    @Override
    public final Composition0 getComposition() {
        return this;
    }

    @Override
    public final void setVideoFrame(int width, int height) {
        runOnQueue(() -> doSetCanvasSize(width, height));
    }

    /**
     * The engine renders RGBA; an encoder that takes another format converts at its input.
     */
    @Override
    public final void setCanvasPixelFormat(int format) {
    }

    @Override
    public final void onResume() {
        realize();
    }

    @Override
    public final void onPause() {
        unrealize();
    }

    /**
     * Runs at once on the command queue thread, so that a node that starts the compositor there sees
     * its extensions created.
     */
    @Override
    public final void realize() {
        runOnQueue(this::doRealize);
    }

    @Override
    public final void unrealize() {
        runOnQueue(this::doUnrealize);
    }

    @Override
    public final void close() {
        // Order matters: extensions get onDestroy and the engine is released before the extensions
        // themselves are released.
        runOnQueue(() -> {
            doUnrealize();
            for (AbstractExtension extension : extensions) {
                extension.release();
            }
            doRelease();
        });
    }

    // endregion

    private void runOnQueue(Runnable command) {
        // Running inline on the queue's own thread keeps the command in order with the caller's
        // work instead of deferring it behind the queue.
        if (ThreadCompat.isCurrentThread(commandQueue.getHandler())) {
            command.run();
        } else {
            commandQueue.enqueue(command);
        }
    }

    private void doRealize() {
        // A second realize does nothing, so no second engine is created.
        if (realized) {
            return;
        }
        // The engine is created on the queue thread, where all of its calls are made.
        mediaChainEngine = new MediaChainEngine(context);
        realized = true;
        for (AbstractExtension extension : extensions) {
            extension.onCreate();
        }
    }

    private void doUnrealize() {
        if (!realized) {
            return;
        }
        // Extensions are destroyed while the engine still exists.
        for (AbstractExtension extension : extensions) {
            extension.onDestroy();
        }
        realized = false;
        // A new engine starts uninitialized and must be set up again on its first frame.
        raceInitialized = false;
        if (null != outputTexture) {
            outputTexture.release();
            outputTexture = null;
        }
        mediaChainEngine.release();
        mediaChainEngine = null;
        // the content is set again into the next engine
        dirtyContent = CONTENT_ALL;
    }

    /**
     * Called once the compositor is closed, on the command queue.
     */
    protected void doRelease() {
    }

    private void doSetCanvasSize(int width, int height) {
        // An unchanged size keeps the engine setup and the output texture.
        if (width == surfaceWidth && height == surfaceHeight) {
            return;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        // the engine's nodes are sized by the canvas: set them up again
        raceInitialized = false;
        // The old texture has the old canvas size; getOutputTexture makes a new one at the new
        // size.
        if (null != outputTexture) {
            outputTexture.release();
            outputTexture = null;
        }
    }

    private boolean doScheduleFrame(ScheduleData data) {
        // The latest data is stored even when a frame is already pending, so the queued render
        // uses the newest timestamps; a false return means the request was merged.
        scheduleData = data;
        if (framePending) {
            return false;
        }
        framePending = true;
        // Enqueued rather than run inline, so the render follows the command that is running now.
        commandQueue.enqueue(this::doRenderFrame);
        return true;
    }

    private void doRenderFrame() {
        try {
            // Without a realized engine and a ready source, nothing is drawn, but the code below
            // still clears framePending and still calls onFrameExit.
            if (realized && null != sourceImage && sourceImage.isReady()) {
                // When the canvas size is 0, the size of output slot 0 is used; if that is also 0,
                // the frame is skipped.
                if (0 == surfaceWidth || 0 == surfaceHeight) {
                    doSetCanvasSize(outputWidths[0], outputHeights[0]);
                }
                if (0 != surfaceWidth && 0 != surfaceHeight) {
                    if (null != stat) {
                        stat.onBeginFrame();
                    }
                    if (!raceInitialized) {
                        raceInitialized = true;
                        onRaceInit();
                    }
                    renderRace();
                    if (null != stat) {
                        stat.onEndFrame();
                    }
                }
            }
        } catch (Throwable t) {
            Log.e(TAG, "render failed", t);
            Trackers.sendError(t);
        }
        // Cleared before onFrameExit, so an extension can schedule the next frame from there.
        framePending = false;
        for (AbstractExtension extension : extensions) {
            extension.onFrameExit();
        }
    }

    /**
     * Sets the engine up for the current source image and canvas, before the first frame.
     */
    protected void onRaceInit() {
        // The reference from acquireImage is released at once, as DeviceImageHost requires of the
        // caller.
        AtomicRefCounted<Texture> image = sourceImage.acquireImage();
        Texture texture = image.get();
        // The last argument tells the engine whether the texture is external OES rather than 2D.
        mediaChainEngine.setInputTexture(texture.id, surfaceWidth, surfaceHeight,
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES == texture.target);
        image.release();
    }

    /**
     * Hands a second source (a duet's video) over; the single compositor shows none.
     */
    protected void onSetSecondSource(DeviceImageHost host, Surface surface) {
    }

    /**
     * Renders the scheduled frame: the source image with the project's effects into each render
     * output (stamped with the frame's time) and into the texture output.
     */
    protected void renderRace() {
        // Scaled by 1e9; for example, an outTimestamp of 1.5 gives 1500000000, the value stamped
        // on the outputs.
        long timestamp = (long) (scheduleData.outTimestamp * 1000000000.0f);

        // the source's texture may change between frames (an exporter's decoded images)
        AtomicRefCounted<Texture> image = sourceImage.acquireImage();
        Texture texture = image.get();
        mediaChainEngine.setInputTexture(texture.id, surfaceWidth, surfaceHeight,
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES == texture.target);
        image.release();

        // Divided by 1e6, so 1500000000 becomes a pts of 1500.
        mediaChainEngine.setCurrentPts(timestamp / 1000000);
        // Each check pushes a track only when its dirty bit is set.
        checkAndSetBeautyData();
        checkAndSetFilterRes();
        checkAndSetShapeData();
        checkAndSetStickerRes();
        reportStep(0);

        // Carries a reference of its own, which textureOutput.write takes over at the end of the
        // frame.
        AtomicRefCounted<Texture> outputImage = getOutputTexture();
        if (null != outputImage) {
            // GL state is reset before each engine render, because earlier renders and commits may
            // have changed it.
            mediaChainEngine.resetAllGLState();
            mediaChainEngine.updateOutTexture(outputImage.get().id, surfaceWidth, surfaceHeight);
            mediaChainEngine.renderTexture(sourceImage.matrix);
            // The target texture is removed, so that the renders below draw into the current
            // surface instead.
            mediaChainEngine.removeOutTexture();
        }
        reportStep(1);

        for (RenderOutput output : mRenderOutputs) {
            // An output whose surface cannot be made current is skipped for this frame.
            if (null == output || !commandQueue.setCurrentSurface(output)) {
                continue;
            }
            mediaChainEngine.resetAllGLState();
            mediaChainEngine.renderTexture(sourceImage.matrix);
            // The frame time is stamped before the commit, so the output carries it.
            output.setTimestamp(timestamp);
            commandQueue.commit(output);
        }
        reportStep(2);

        if (null != outputImage) {
            // The texture goes to the texture output after every surface has been rendered.
            textureOutput.write(commandQueue, outputImage, timestamp);
        }
        reportStep(3);
    }

    /** The session's statistics may be off (null). */
    private void reportStep(int step) {
        if (null != stat) {
            stat.onRenderProgress(step);
        }
    }

    /**
     * The texture that a frame is rendered into for the texture output, with a reference that the
     * output takes over; null without a texture output.
     */
    protected final AtomicRefCounted<Texture> getOutputTexture() {
        if (null == textureOutput) {
            return null;
        }
        if (null == outputTexture) {
            // Sized to the canvas as it is when the texture is first needed.
            outputTexture = new AtomicRefCounted<>(GlUtil.createTexture2D(surfaceWidth, surfaceHeight), Texture.RECYCLER);
        }
        // The compositor keeps its own reference in outputTexture, and the caller receives
        // another.
        return outputTexture.addRef();
    }

    @Nullable
    private <T extends Track> T findTrack(Class<T> type) {
        // With no project, no track is found.
        return null == project ? null
                : ProjectCompat.findActiveTrackByType(project.getDocument().getDocumentElement(), type, shardMask);
    }

    /**
     * For example, with FILTER and STICKER set, takeDirty(FILTER) returns true and leaves only
     * STICKER set. The bit is cleared even when the project is null, and then false is returned.
     */
    private boolean takeDirty(int bit) {
        boolean dirty = 0 != (dirtyContent & bit);
        dirtyContent &= ~bit;
        return dirty && null != project;
    }

    protected final void checkAndSetBeautyData() {
        if (takeDirty(CONTENT_BIT_SKIN_BEAUTIFIER)) {
            SkinBeautifierTrack track = findTrack(SkinBeautifierTrack.class);
            // A missing track passes null to the engine.
            mediaChainEngine.setBeautyParams(null == track ? null : track.getConfigValues());
            trackerImpl.updateBeautyData();
        }
    }

    protected final void checkAndSetFilterRes() {
        if (takeDirty(CONTENT_BIT_FILTER)) {
            FilterTrack track = findTrack(FilterTrack.class);
            if (null == track) {
                // With no filter track, the filter is set to a null path with weight 0.
                mediaChainEngine.setFilter(null, 0);
            } else {
                mediaChainEngine.setFilter(track.getColorPalettePath(), track.getWeight());
            }
            trackerImpl.onAddFilter();
        }
    }

    protected final void checkAndSetShapeData() {
        if (takeDirty(CONTENT_BIT_FACE_SHAPER)) {
            FaceShaperTrack track = findTrack(FaceShaperTrack.class);
            mediaChainEngine.setShapeParams(null == track ? null : track.getConfigValues());
            trackerImpl.updateShapeData();
        }
    }

    protected final void checkAndSetStickerRes() {
        if (takeDirty(CONTENT_BIT_STICKER)) {
            StickerTrack track = findTrack(StickerTrack.class);
            // A missing track passes a null path.
            mediaChainEngine.setSticker(null == track ? null : track.getPath());
            trackerImpl.onAddSticker();
        }
    }

    /**
     * What the extensions see of the compositor. Called on the command queue thread, but for the
     * plain getters.
     */
    private final class Host extends ExtensionHost {

        @Override
        public Context getContext() {
            return context;
        }

        @NonNull
        @Override
        public BitmapLoader getBitmapLoader() {
            return DefaultBitmapLoader.getInstance();
        }

        @Override
        public Tracker getTracker() {
            return trackerImpl;
        }

        @Override
        public DefaultCommandQueue getCommandQueue() {
            return commandQueue;
        }

        @Override
        public boolean hasPendingFrame() {
            return framePending;
        }

        @Override
        public void setSourceImage(DeviceImageHost imageHost) {
            sourceImage = imageHost;
            // A new source forces the next frame to set the engine up for its texture.
            raceInitialized = false;
        }

        /**
         * Puts the output at slot index (see SurfaceOutputExtension), sized width x height; null
         * empties the slot.
         */
        @Override
        public void setRenderOutput(@Nullable RenderOutput renderOutput, int index, int width, int height) {
            // index must be below MAX_RENDER_OUTPUT_NUM, or the array access throws.
            mRenderOutputs[index] = renderOutput;
            outputWidths[index] = width;
            outputHeights[index] = height;
        }

        @Override
        public void setRenderOutput(@Nullable RenderOutput renderOutput, int width, int height) {
            // Slot 0 also supplies the fallback canvas size.
            setRenderOutput(renderOutput, 0, width, height);
        }

        @Override
        public void setCanvasSize(int width, int height) {
            doSetCanvasSize(width, height);
        }

        @Override
        public void setSecondSourceImage(DeviceImageHost image, Surface surface) {
            onSetSecondSource(image, surface);
        }

        @Override
        public boolean scheduleFrame(ScheduleData data) {
            return doScheduleFrame(data);
        }

        @Override
        public float getScheduleOutTimestamp() {
            // Returns 0 until a frame has been scheduled.
            return null == scheduleData ? 0 : scheduleData.outTimestamp;
        }

        @Override
        public long getScheduleInTimestamp() {
            return null == scheduleData ? 0 : scheduleData.inTimestamp;
        }

        /**
         * The link declares no states to send; the engine has none to report.
         */
        @Override
        public void setRenderStateOutput(RenderStateOutputLink link) {
        }

        @Override
        public void setCaptureOutput(TextureOutputLink link) {
            // A non-null link makes every frame render into outputTexture as well.
            textureOutput = link;
        }

        /**
         * A newer source image came while a frame is pending: the frame's exit schedules it.
         */
        @Override
        public void notifyProgress() {
        }
    }
}
