/*
 * Renders frames for export. A producer hands in an external texture through setImage, and each
 * frame scheduled with an out timestamp is drawn into the output surface. setOutputSurface must
 * come before onCreate, which wraps that surface as the host render output and installs the image
 * as the host source; onDestroy detaches both and closes the output. onFrameExit reports each
 * finished frame to the frame-complete callback.
 */
package com.taobao.taopai.stage;

import android.view.Surface;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutputEGL;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.function.Consumer;

public final class ExporterExtension
extends AbstractExtension {
    private final ExtensionHost host;
    private final DefaultCommandQueue commandQueue;
    /**
     * Installed as the host source image in onCreate; setImage updates it in place.
     */
    private final ExternalImageHost image;
    /**
     * A single instance is reused, so each scheduleFrame overwrites its outTimestamp.
     */
    private final ScheduleData scheduleData;
    private Surface outputSurface;
    private int outputWidth;
    private int outputHeight;
    private RenderOutputEGL renderOutput;
    private Consumer<ExporterExtension> onFrameCompleteCallback;

    public ExporterExtension(ExtensionHost extensionHost) {
        this.image = new ExternalImageHost();
        this.scheduleData = new ScheduleData();
        this.host = extensionHost;
        this.commandQueue = extensionHost.getCommandQueue();
    }

    @Override
    protected final void onCreate() {
        this.host.setSourceImage(this.image);

        RenderOutputEGL renderOutput = (RenderOutputEGL) this.commandQueue.getDevice().createWindowSurfaceRenderOutput(this.outputSurface);
        this.renderOutput = renderOutput;

        this.host.setRenderOutput(renderOutput, this.outputWidth, this.outputHeight);
    }

    @Override
    protected final void onDestroy() {
        this.host.setSourceImage(null);
        this.host.setRenderOutput(null, 0, 0);
        this.renderOutput.close();
    }

    @Override
    protected final void onFrameExit() {
        Consumer<ExporterExtension> consumer = this.onFrameCompleteCallback;
        if (null != consumer) {
            consumer.accept(this);
        }
    }

    public final void scheduleFrame(float timestamp) {
        // scheduleFrame, setImage and setOutputSurface each pass the command queue handler to
        // ThreadCompat.threadGuard first.
        ThreadCompat.threadGuard(this.commandQueue.getHandler());

        ScheduleData scheduleData = this.scheduleData;
        scheduleData.outTimestamp = timestamp;
        this.host.scheduleFrame(scheduleData);
    }

    /**
     * @param textureId texture id
     * @param matrix texture transform, see SurfaceTexture.getTransformMatrix
     */
    public final void setImage(int textureId, float[] matrix) {
        ThreadCompat.threadGuard(this.commandQueue.getHandler());
        this.image.set(textureId, matrix);
    }

    /**
     * The surface is only stored here; a change after onCreate does not replace the current render
     * output.
     */
    public final void setOutputSurface(Surface surface, int width, int height) {
        ThreadCompat.threadGuard(this.commandQueue.getHandler());

        this.outputSurface = surface;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public final void setOnFrameCompleteCallback(Consumer<ExporterExtension> consumer) {
        this.onFrameCompleteCallback = consumer;
    }
}
