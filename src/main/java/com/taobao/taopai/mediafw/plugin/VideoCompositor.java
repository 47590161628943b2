/*
 * Graph node that renders decoded video frames through a compositor into an output surface, one
 * frame at a time. Its single input link is a SurfaceTextureSourcePort that yields textures, and
 * its single output link is a SurfaceImageConsumerPort that is told when rendering begins and
 * ends. doProgress pulls an image, hands its texture and transform to the ExporterExtension and
 * schedules it. The extension's frame-complete callback runs finishFrame, which ends the render,
 * clears frameActive and asks for progress again, so frames flow strictly in sequence. The setters
 * must be called before start, because doStart reads the surface, size and pixel format.
 */
package com.taobao.taopai.mediafw.plugin;

import android.view.Surface;

import com.taobao.taopai.business.ut.VideoExportTracker;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.mediafw.impl.AbstractGraphicsNode;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.ExporterExtension;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.DefaultProject;

public final class VideoCompositor extends AbstractGraphicsNode implements SimplePullPort, SimplePushPort {
    private final VideoExportTracker stats;

    private final AbstractCompositor compositor;
    private final ExporterExtension exporter;

    private final DefaultProject project;

    private SurfaceImageConsumerPort sourcePortLink;
    private SurfaceTextureSourcePort sinkPortLink;

    /**
     * True from scheduling a frame until the exporter reports it complete; while it is set,
     * doProgress returns at once, so only one frame is ever in flight.
     */
    private boolean frameActive;
    /**
     * Set once the input reports end of stream; doProgress passes it downstream only on a pass
     * that renders nothing.
     */
    private boolean endOfStream;

    private int mVideoWidth;
    private int mVideoHeight;
    
    private Surface outputSurface;
    /**
     * Stays -1 unless setOutputPixelFormat is called, and is handed unchanged to the compositor as
     * the canvas format in doStart.
     */
    private int outputPixelFormat = -1;

    public VideoCompositor(MediaNodeHost host,
            DefaultCommandQueue commandQueue,
            Function<DefaultCommandQueue, AbstractCompositor> compositorFactory,
            DefaultProject project,
            VideoExportTracker stats,
            int shardMask) {
        super(host, commandQueue);

        this.stats = stats;
        this.project = project;

        this.compositor = compositorFactory.apply(commandQueue);
        this.exporter = compositor.addExtension(ExporterExtension::new);
        // Completion of each exported frame drives the next pull, through finishFrame.
        this.exporter.setOnFrameCompleteCallback(exporter -> finishFrame());
        this.compositor.setShardMask(shardMask);
    }

    @Override
    public void close() {
    }

    @Override
    public ConsumerPort getSinkPort(int portIndex) {
        switch (portIndex) {
            case 0:
                return this;
            default:
                return null;
        }
    }

    @Override
    public ProducerPort getSourcePort(int portIndex) {
        switch (portIndex) {
            case 0:
                return this;
            default:
                return null;
        }
    }

    @Override
    public void onSampleAvailable() {
        requestProgress();
    }

    @Override
    public void requestSample() {
        requestProgress();
    }

    @Override
    public void setSinkPortLink(int portIndex, ProducerPort producer) {
        switch (portIndex) {
            case 0:
                // The cast means linking any producer that is not a SurfaceTextureSourcePort fails
                // with ClassCastException; the same holds for the consumer link below.
                this.sinkPortLink = (SurfaceTextureSourcePort)producer;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setSourcePortLink(int portIndex, ConsumerPort consumer) {
        switch (portIndex) {
            case 0:
                this.sourcePortLink = (SurfaceImageConsumerPort)consumer;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    protected void doStart() {
        this.exporter.setOutputSurface(outputSurface, mVideoWidth, mVideoHeight);
        this.compositor.setCanvasPixelFormat(outputPixelFormat);

        // The compositor is realized only after it has its output surface and canvas format; the
        // frame size and project content are applied afterwards.
        this.compositor.realize();

        this.compositor.setVideoFrame(mVideoWidth, mVideoHeight);

        // Hands the whole project over with -1 as the second argument, then requests progress to
        // start the first pull.
        this.compositor.notifyContentChanged(this.project, -1);

        this.requestProgress();
    }

    @Override
    protected void doStop() {
        this.compositor.unrealize();
    }

    /**
     * Runs from the exporter's completion callback: records the render end in stats when a tracker
     * was given, tells the output link rendering ended, and clears frameActive before requesting
     * progress so the next doProgress is not skipped.
     */
    private void finishFrame() {
        if (null != this.stats) {
            this.stats.onVideoRenderFrameEnd();
        }
        this.sourcePortLink.onEndRender();
        this.frameActive = false;
        this.requestProgress();
    }

    @Override
    protected void doProgress(int portIndex) {
        if (this.frameActive) {
            return;
        }

        // do/while(false) acts as a block that can be left with break: when the output link
        // refuses to begin or no input image is ready, control drops to the end-of-stream check.
        do {
            if (this.sourcePortLink.onBeforeBeginRender()) {
                if (this.sinkPortLink.acquireNextImage()) {
                    this.sourcePortLink.onBeginRender();
                } else {
                    break;
                }
            } else {
                break;
            }

            final int textureId = this.sinkPortLink.getTexture();
            final float[] transform = this.sinkPortLink.getTransformMatrix();
            final float timestampMicro = this.sinkPortLink.getTimestamp();
            // Divides the timestamp by 1,000,000, so 2,500,000 becomes 2.5; that value is both
            // reported as progress and used as the frame time.
            final float timestampMilli = timestampMicro / 1000_000.f;
            this.host.sendProgress(timestampMilli);

            this.exporter.setImage(textureId, transform);
            this.exporter.scheduleFrame(timestampMilli);

            this.frameActive = true;
            return;
        } while(false);

        // Reached only when no frame was scheduled on this pass; with the input ended, output port
        // 0 is marked ended.
        if (this.endOfStream) {
            host.notifySourcePortEndOfStream(0);
        }
    }

    @Override
    protected void doSinkPortLinkEndOfStream(int portIndex) {
        this.endOfStream = true;
        this.requestProgress();
    }

    @Override
    protected int onBeforeStart() {
        // Returns -1 to refuse start unless both links were set; 0 lets start proceed.
        if (null == this.sourcePortLink || null == this.sinkPortLink) {
            Log.fd(TAG, "Node(%d, %s): not connected", this.host.getID(), this.host.getName());
            return -1;
        }
        return 0;
    }

    public VideoCompositor setOutputSurface(Surface surface) {
        this.outputSurface = surface;
        return this;
    }

    public VideoCompositor setVideoSize(int width,int height) {
        this.mVideoWidth = width;
        this.mVideoHeight = height;
        return this;
    }

    public VideoCompositor setOutputPixelFormat(int format) {
        this.outputPixelFormat = format;
        return this;
    }

    private static final String TAG = "VideoCompositor";
}
