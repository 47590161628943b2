/*
 * Scales and crops frames from a surface-texture source into a window surface with Draw2D,
 * optionally rotating the input and converting between color descriptions. Setup runs in order:
 * the rect, rotation, color and pixel-format setters, then configure to open the output on a
 * Surface; doRealize creates the Draw2D context, and doStart writes the output layout and rects
 * into the shared parameter set. Each progress round first asks the downstream consumer whether
 * rendering may begin, then acquires one image, draws it with its timestamp and posts another
 * round, so queued images are drained one per message. requestSample, onSampleAvailable and
 * successful draws all schedule work through postMessage(0, 0).
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.Rect;
import android.opengl.Matrix;
import android.view.Surface;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.SurfaceTextureSourcePort;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.taopai.opengl.RenderOutputEGL;
import com.taobao.tixel.graphics.color.ColorDescription;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.Draw2DContext;
import com.taobao.tixel.logging.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public final
class VideoScaler
    extends AbstractGraphicsNode
    implements SimplePullPort, SimplePushPort
{
    private static final String LOG_TAG = "VideoScaler";

    private int dstHeight;
    private int dstWidth;
    /**
     * Source and destination crop rectangles in pixels; they are copied into the parameter set in
     * doStart.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    private SurfaceImageConsumerPort sourcePortLink;
    private SurfaceTextureSourcePort sinkPortLink;

    private final Draw2D instance;
    private Draw2DContext draw2D;

    /**
     * One parameter set reused for every draw: layout and rects are written once at start, and
     * image fields are written per frame.
     */
    private final ByteBuffer drawParameterSet;

    private int srcHeight;
    private int srcWidth;

    /**
     * Stays -1 unless setOutputPixelFormat is called, which selects output layout 1.
     */
    private int dstPixelFormat = -1;

    private final OutputSpec outputSpec = new OutputSpec();

    private ColorDescription mInputColorDescription;
    private ColorDescription mOutputColorDescription;

    private int videoRotation;

    public
    VideoScaler(MediaNodeHost host, DefaultCommandQueue commandQueue, Draw2D instance, int windowSize)
    {
        super(host, commandQueue, windowSize);

        this.instance = instance;
        this.drawParameterSet = instance.createParameterSet();
    }

    @Override
    public
    void close()
        throws IOException
    {
        // The base class is closed first, then the window render output is released and cleared so
        // a second close does nothing.
        super.close();
        RenderOutputEGL renderOutput = this.outputSpec.output;
        if (renderOutput != null) {
            renderOutput.close();
            this.outputSpec.output = null;
        }
    }

    public
    void setInputRect(int width, int height, int left, int top, int right, int bottom)
    {
        this.srcWidth = width;
        this.srcHeight = height;
        this.srcRect.set(left, top, right, bottom);
    }

    public
    void setOutputRect(int width, int height, int left, int top, int right, int bottom)
    {
        this.dstWidth = width;
        this.dstHeight = height;
        this.dstRect.set(left, top, right, bottom);
    }

    /**
     * Clockwise rotation of the input in degrees (the track's "rotation-degrees"), turned back
     * around the texture's center when drawn.
     */
    public
    void setVideoRotation(int degrees)
    {
        this.videoRotation = degrees;
    }

    public
    void setInputColorDescription(ColorDescription inputColorDescription)
    {
        this.mInputColorDescription = inputColorDescription;
    }

    public
    void setOutputColorDescription(ColorDescription outputColorDescription)
    {
        this.mOutputColorDescription = outputColorDescription;
    }

    public
    void configure(Surface surface)
        throws Throwable
    {
        // Must be called before start; doProgress draws into this output without a null check.
        this.outputSpec.output = (RenderOutputEGL)device.createWindowSurfaceRenderOutput(surface);
    }

    @Override
    protected final
    void doRealize()
        throws Throwable
    {
        // The context is created on realize and closed on unrealize, so start and progress need
        // the node to be realized.
        this.draw2D = this.instance.createContext();
    }

    @Override
    protected final
    void doUnrealize()
        throws Throwable
    {
        this.draw2D.close();
        this.draw2D = null;
    }

    @Override
    protected final
    int onBeforeStart()
    {
        if ((null == this.sourcePortLink) || (null == this.sinkPortLink)) {
            // Both links are needed: doProgress calls into each of them unconditionally.
            return -1;
        }
        return 0;
    }

    @Override
    protected final
    void doStart()
    {
        // output layout 2 for pixel format 25, 1 otherwise
        int preferredFormat = 2;

        // With the default -1, or any value other than 25, layout 1 is chosen.
        if (25 != dstPixelFormat) {
            preferredFormat = 1;
        }

        // The layout goes to both the draw context and the parameter set so the two agree on
        // format and size.
        draw2D.doSetOutputLayout(preferredFormat, dstWidth, dstHeight);

        ByteBuffer parameterSet = this.drawParameterSet;
        this.instance.setOutputLayout(parameterSet, preferredFormat, dstWidth, dstHeight, mOutputColorDescription);
        this.instance.setSrcRect(parameterSet, this.srcRect.left, this.srcRect.top, this.srcRect.right, this.srcRect.bottom);
        this.instance.setDstRect(parameterSet, this.dstRect.left, this.dstRect.top, this.dstRect.right, this.dstRect.bottom);
        // a frame that became available before the start was dropped: draw it now
        requestProgress();
    }


    @Override
    protected final
    void doStop()
    {
    }

    @Override
    protected final
    void doSinkPortLinkEndOfStream(int sequence)
    {
        // End of stream from upstream is forwarded on source port 0.
        host.notifySourcePortEndOfStream(0);
    }

    @Override
    protected final
    void doProgress(int msec)
    {
        // If the consumer cannot take a frame yet, no image is acquired, so it stays queued for a
        // later round.
        if (!this.sourcePortLink.onBeforeBeginRender()) {
            return;
        }

        if (this.sinkPortLink.acquireNextImage()) {
            this.sourcePortLink.onBeginRender();

            Log.fv(LOG_TAG, "Node(%d, %s) doDraw +", ((DefaultNodeHolder)this.host).id, this.host.getName());

            ByteBuffer parameterSet = this.drawParameterSet;

            long mRealPtsUs = this.sinkPortLink.getTimestamp();
            float[] matrixTexToTex = this.sinkPortLink.getTransformMatrix();
            // Rotation pivots on the texture center (0.5, 0.5) and is applied before the surface's
            // own transform. For 90 degrees, the coordinate (1, 0.5) becomes (0.5, 1), while the
            // center stays fixed.
            if (0 != videoRotation) {
                float[] rotation = new float[16];
                Matrix.setIdentityM(rotation, 0);
                Matrix.translateM(rotation, 0, 0.5f, 0.5f, 0);
                Matrix.rotateM(rotation, 0, videoRotation, 0, 0, 1);
                Matrix.translateM(rotation, 0, -0.5f, -0.5f, 0);
                float[] rotated = new float[16];
                // Multiplying with rotation on the right means texture coordinates are rotated
                // first, then mapped by the surface transform.
                Matrix.multiplyMM(rotated, 0, matrixTexToTex, 0, rotation, 0);
                matrixTexToTex = rotated;
            }
            int texture = this.sinkPortLink.getTexture();

            // Image size and color description are written every frame, alongside the current
            // texture and its matrix.
            this.instance.setImageLayout(parameterSet, srcWidth, srcHeight, mInputColorDescription);
            this.instance.setImageTexture(parameterSet, texture, matrixTexToTex);

            this.commandQueue.setCurrentSurface(this.outputSpec.output);
            // The timestamp arrives in microseconds and the output takes nanoseconds: 33,366 µs
            // becomes 33,366,000 ns.
            this.outputSpec.output.setTimestamp(TimeUnit.MICROSECONDS.toNanos(mRealPtsUs));
            this.draw2D.doDrawRect(parameterSet);

            // Commit is called before onEndRender, so the consumer is told only after the frame
            // has been submitted.
            this.commandQueue.commit(this.outputSpec.output);

            Log.fv(LOG_TAG, "Node(%d, %s) doDraw -: pts=%d", ((DefaultNodeHolder)this.host).id, this.host.getName(), mRealPtsUs);

            this.sourcePortLink.onEndRender();

            // Another round is scheduled after each drawn image, so images that queued up in the
            // meantime are handled in turn.
            postMessage(0, 0);
        }
        else {
            // When no image is ready, no new round is posted; the next one comes from
            // onSampleAvailable or requestSample.
            Log.v(LOG_TAG, "no active image");
        }
    }

    @Override
    public
    void requestSample()
    {
        postMessage(0, 0);
    }

    @Override
    public
    void onSampleAvailable()
    {
        Log.v(LOG_TAG, "onSampleAvailable");
        postMessage(0, 0);
    }

    @Override
    public
    void setSinkPortLink(int sequence, ProducerPort link)
    {
        if (0 != sequence) {
            throw new IndexOutOfBoundsException();
        }
        // The upstream link must be a SurfaceTextureSourcePort; any other type fails with a
        // ClassCastException.
        this.sinkPortLink = (SurfaceTextureSourcePort)link;
    }

    @Override
    public
    void setSourcePortLink(int sequence, ConsumerPort link)
    {
        if (0 != sequence) {
            throw new IndexOutOfBoundsException();
        }
        // The downstream link must be a SurfaceImageConsumerPort; it gates every draw in
        // doProgress.
        this.sourcePortLink = (SurfaceImageConsumerPort)link;
    }

    @Override
    public final
    ConsumerPort getSinkPort(int sequence)
    {
        if (0 != sequence) {
            return null;
        }
        return this;
    }

    @Override
    public final
    ProducerPort getSourcePort(int sequence)
    {
        if (0 != sequence) {
            return null;
        }
        return this;
    }

    public
    void setOutputPixelFormat(int pixelFormat)
    {
        // Read only in doStart, so changes take effect at the next start.
        this.dstPixelFormat = pixelFormat;
    }
}
