/*
 * Draws each texture frame handed to write onto a window Surface as one full-screen textured quad,
 * stamped with the frame's pts. Callers set the input size and 3x3 transform, the output size, the
 * Surface and the video source before start; onBeforeStart refuses to start without the source,
 * Surface and port link. doStart turns the sizes and transform into the uMVP matrix, opens a
 * render output on the Surface and registers the node as the source's image consumer. Frames
 * arriving from another command queue are passed onto this node's queue with a fence, and doStop
 * closes the output and unregisters.
 */
package com.taobao.taopai.mediafw.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.FenceSync;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.RenderOutputEGL;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.util.BufferUtil;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;

public final
class TextureVideoSource
    extends AbstractGraphicsNode
    implements TextureOutputLink, ProducerPort
{
    private static final String LOG_TAG = "TextureVideoSource";

    private final DrawPass drawPassBlit;

    private Surface surface;

    private ConsumerPort sourcePortLink;

    private int height;
    private int width;

    private OutputSpec renderSpec;

    private int inWidth;
    private int inHeight;
    private float[] videoTransform;

    private VideoOutputExtension videoSource;

    private boolean endOfStream;

    public
    TextureVideoSource(MediaNodeHost host, DefaultCommandQueue commandQueue, Context context, boolean mLocalVideo) {
        super(host, commandQueue);

        AssetManager assets = context.getAssets();
        ResourceResolver resourceResolver = new ResourceResolver(assets);

        PipelineBuilder builder = new PipelineBuilder();
        builder.addVertexShader("Texture2D.vsh");
        builder.addFragmentShader();

        // Each vertex is four floats (16-byte stride): position at byte 0 and texture coordinate
        // at byte 8, matching the layout newUnitRect emits.
        builder.addAttrib("aPosition", 0, 2, 4 * 4, 0);
        builder.addAttrib("aTexCoord", 1, 2, 4 * 4, 8);
        builder.addSampler();

        // Two 4x4 float matrices share one uniform buffer: uMVP at byte 0 and uMatrixImage at byte
        // 64, so any buffer bound here must hold at least 32 floats.
        builder.addUniform("uMVP", 0);
        builder.addUniform("uMatrixImage", 4 * 16);

        Pipeline pipelineBlit = builder.create(commandQueue, resourceResolver);
        drawPassBlit = new DrawPass(commandQueue, pipelineBlit);

        // Identity placeholders so the pass is drawable at once; doStart replaces this buffer with
        // the real uMVP.
        float[] parameters = new float[] {
            // MVP
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
            // matrixImage
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
        };

        drawPassBlit.setUniformBuffer(BufferUtil.toDirect(parameters, 32));
        // The v-flipped quad is used only when mLocalVideo and the isOpenOrientationOptimize check
        // are both true.
        drawPassBlit.setArrayBuffer(new BufferFactory(commandQueue, null).fromFloatArray(mLocalVideo && TpSdkOrangeHelper.isOpenOrientationOptimize() ? newUnitRect(true) : newUnitRect(false)));
        drawPassBlit.setSamplers(Sampler.NEAREST_CLAMP_TO_EDGE);
    }

    /**
     * The full-viewport quad as a triangle strip, each vertex (x, y, u, v); flipY turns v over.
     */
    private static float[] newUnitRect(boolean flipY) {
        // With flipY false the bottom edge (y = -1) samples v = 0 and the top samples v = 1; with
        // flipY true the two are swapped.
        float v0 = flipY ? 1 : 0;
        float v1 = flipY ? 0 : 1;
        return new float[] {
            -1, -1, 0, v0,
            +1, -1, 1, v0,
            -1, +1, 0, v1,
            +1, +1, 1, v1,
        };
    }

    @Override
    protected final
    int onBeforeStart()
    {
        // A negative return aborts the start; doStart dereferences the Surface, the video source
        // and the link, so all three must be set first.
        if ((null == videoSource) || (null == surface)) {
            Log.fw(LOG_TAG, "Node(%d, %s): missing video source or surface", ((DefaultNodeHolder)this.host).id, this.host.getName());

            return -1;
        }
        if (null == sourcePortLink) {
            Log.fw(LOG_TAG, "Node(%d, %s): missing source port link", ((DefaultNodeHolder)this.host).id, this.host.getName());

            return -1;
        }

        return 0;
    }

    @Override
    protected final
    void doStart()
    {
        // Three 4x4 scratch matrices at float offsets 0, 16 and 32; the first is filled from the
        // 3x3 videoTransform.
        float[] uvTransform = new float[48];
        Matrix4.fromMatrix3T(uvTransform, videoTransform);

        // NDC -> Texel
        Matrix4.setRectToRect(uvTransform, -1.0f, +1.0f, +1.0f, -1.0f, 0, 0, inWidth, inHeight);
        // apply scaling
        Matrix.multiplyMM(uvTransform, 32, uvTransform, 0, uvTransform, 16);
        // Texel -> NDC
        Matrix4.setRectToRect(uvTransform, 0, 0, width, height, -1.0f, +1.0f, +1.0f, -1.0f);
        // The final product, texel-to-NDC times the scaled result at offset 32, lands at offset 0,
        // where the uniform layout binds uMVP. With an identity transform and equal input and
        // output sizes, the two rect maps cancel and uMVP is the identity.
        Matrix.multiplyMM(uvTransform, 0, uvTransform, 16, uvTransform, 32);

        // Floats 16 to 31 held scratch data, so they are reset to identity for uMatrixImage before
        // upload.
        Matrix.setIdentityM(uvTransform, 16);

        // Only the first 32 floats are uploaded, replacing the constructor's all-identity buffer.
        ByteBuffer buffer = BufferUtil.toDirect(uvTransform, 32);
        drawPassBlit.setUniformBuffer(buffer);

        OutputSpec output = new OutputSpec();
        // This render output is owned by the node and closed in doStop.
        output.output = (RenderOutputEGL)commandQueue.getDevice().createWindowSurfaceRenderOutput(surface);
        output.viewportX = 0;
        output.viewportY = 0;
        output.viewportWidth = width;
        output.viewportHeight = height;

        renderSpec = output;

        // Once registered, frames start arriving through write, so the render output must already
        // be set up.
        videoSource.setImageConsumer(this);
    }

    @Override
    protected final
    void doStop()
    {
        // Read into a local so the null check and the close use the same value.
        final OutputSpec renderSpec = this.renderSpec;
        if (null != renderSpec) {
            renderSpec.output.close();
        }
        this.renderSpec = null;
        // Unregistering stops further writes from the source.
        videoSource.setImageConsumer(null);
    }

    @Override
    protected final
    void doSinkPortLinkEndOfStream(int sequence) {
        // The flag makes doSendFrame drop every later frame; end of stream is forwarded on source
        // port 0.
        endOfStream = true;
        host.notifySourcePortEndOfStream(0);
    }

    @Override
    public final
    void setSourcePortLink(int sequence, ConsumerPort link) {
        // Only port 0 exists; any other index is rejected.
        if (0 != sequence) {
            throw new IndexOutOfBoundsException();
        }
        sourcePortLink = link;
    }

    @Override
    public
    ProducerPort getSourcePort(final int sequence) {
        if (0 != sequence) {
            return null;
        }
        return this;
    }

    public
    void setInput(int width, int height, @NonNull float[] transform) {
        inWidth = width;
        inHeight = height;
        videoTransform = transform;
    }

    public
    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public
    void setSurface(@NonNull Surface surface) {
        this.surface = surface;
    }

    public
    void setVideoSource(VideoOutputExtension videoSource) {
        this.videoSource = videoSource;
    }

    @Override
    public
    void write(
        DefaultCommandQueue commandQueue,
        @PassRef AtomicRefCounted<Texture> texture,
        long pts
    ) {
        // Same queue: the texture is already usable here, so it is drawn directly without a fence.
        if (commandQueue == this.commandQueue) {
            doSendFrame(texture, null, pts);
        }
        else {
            // The fence is made on the producer's queue and glFlush pushes it out before another
            // context waits on it; the texture reference moves into the queued task.
            FenceSync fenceSync = commandQueue.createFenceSync();
            GLES20.glFlush();
            this.commandQueue.enqueue(() -> doSendFrame(texture, fenceSync, pts));
        }
    }

    private
    void doSendFrame(@PassRef AtomicRefCounted<Texture> texture, FenceSync fenceSync, long pts)
    {
        // Frames are drawn only while started (renderSpec set) and before end of stream.
        if ((renderSpec != null) && !endOfStream) {
            if (null != fenceSync) {
                // Hands the producer's fence to this queue before the texture is sampled, so the
                // draw follows the producer's commands.
                this.commandQueue.enqueueAndReleaseFenceSync(fenceSync);
            }

            RenderOutput output = renderSpec.output;
            // The frame's pts becomes the presentation time of the output surface.
            output.setTimestamp(pts);

            int textureId = texture.get().id;
            // An invalid texture id is only logged; the draw still goes ahead.
            if (!GLES20.glIsTexture(textureId)) {
                Log.fe(LOG_TAG, "invalid texture: %d", texture.get().id);
            }
            drawPassBlit.doSetTexture(texture.get());
            // The window surface must be current before drawing into it.
            commandQueue.setCurrentSurface(output);
            drawPassBlit.doDraw(renderSpec);

            // The @PassRef reference is released exactly once per frame, here after the draw has
            // been recorded.
            texture.release();

            commandQueue.commit(output);

            DrawPass.doClear();
        }
        else {
            // Dropped frames must still release the texture reference and close the fence, or both
            // would leak.
            texture.release();
            if (null != fenceSync) {
                fenceSync.close();
            }
        }
    }

}
