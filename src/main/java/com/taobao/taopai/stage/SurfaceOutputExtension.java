/*
 * Binds Android SurfaceHolders to window-surface render outputs and reports each output to the
 * extension host by slot index, with 0 for main and 1 for sticker. setSurfaceHolder registers this
 * object as the holder's callback. The surface callbacks then enqueue work on the host's command
 * queue: a created surface gets a RenderOutput, a size change is forwarded to the host, and a
 * destroyed surface is detached and closed. The outputs and both holder arrays are read and
 * written inside those queued tasks, except for setSurfaceHolder's write to setOutputHolders.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.tixel.logging.Log;

public final class SurfaceOutputExtension extends AbstractExtension implements SurfaceHolder.Callback {

    public static final int RENDER_OUTPUT_INDEX_MAIN = 0;

    public static final int RENDER_OUTPUT_INDEX_STICKER = 1;

    public static final int MAX_RENDER_OUTPUT_NUM = 2;

    private final ExtensionHost host;

    private final DefaultCommandQueue commandQueue;

    /**
     * Holders registered through setSurfaceHolder; surfaceCreated matches a holder against this
     * array to pick its slot.
     */
    private SurfaceHolder[] setOutputHolders = new SurfaceHolder[MAX_RENDER_OUTPUT_NUM];
    /**
     * Holders whose slot currently has a RenderOutput, kept parallel to renderOutputs; the change
     * and destroy paths match against this array, so they ignore a holder whose output was never
     * created.
     */
    private SurfaceHolder[] renderOutputHolders = new SurfaceHolder[MAX_RENDER_OUTPUT_NUM];
    protected RenderOutput[] renderOutputs = new RenderOutput[MAX_RENDER_OUTPUT_NUM];

    public SurfaceOutputExtension(ExtensionHost host) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    /**
     * A holder that owns no slot leaves i at MAX_RENDER_OUTPUT_NUM and nothing happens, so a
     * second destroy for the same holder does nothing.
     */
    private void doDestroyRenderOutput(SurfaceHolder holder) {
        int i=0;
        while (i<MAX_RENDER_OUTPUT_NUM) {
            if (holder == renderOutputHolders[i]) {
                break;
            }
            i++;
        }
        if (i < MAX_RENDER_OUTPUT_NUM) {
            // The host is given null for the slot before the output is closed, so the host is
            // detached from it first.
            host.setRenderOutput(null, i, 0, 0);
            if (null != renderOutputs[i]) {
                renderOutputs[i].close();
                renderOutputs[i] = null;
            }
            renderOutputHolders[i] = null;
        }
    }

    public final void setSurfaceHolder(SurfaceHolder holder) {
        SurfaceHolder oldHolder = setOutputHolders[0];
        if (oldHolder != null) {
            // Removing the callback first stops further events from the old holder, and its output
            // is torn down on the command queue like any other destroy.
            oldHolder.removeCallback(this);

            commandQueue.enqueue(() -> doDestroyRenderOutput(oldHolder));
        }

        setOutputHolders[0] = holder;
        if (holder != null) {
            holder.addCallback(this);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Looks the holder up among holders that have outputs, so a size change for a surface
        // whose creation failed is dropped.
        commandQueue.enqueue(() -> {
            int i=0;
            while (i<MAX_RENDER_OUTPUT_NUM) {
                if (holder == renderOutputHolders[i]) {
                    break;
                }
                i++;
            }

            if (i < MAX_RENDER_OUTPUT_NUM) {
                if (null == renderOutputs[i]){
                    Log.w("SurfaceOutput", "ignoring size change, no surface");
                } else {
                    renderOutputs[i].onSizeChanged();
                    host.setRenderOutput(renderOutputs[i], i, width, height);
                }
            }
        });
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        commandQueue.enqueue(() -> {
            int i=0;
            while (i<MAX_RENDER_OUTPUT_NUM) {
                if (holder == setOutputHolders[i]) {
                    break;
                }
                i++;
            }

            if (i < MAX_RENDER_OUTPUT_NUM) {
                GraphicsDevice graphicsDevice = commandQueue.getDevice();
                try {
                    // If creation throws, the slot's output and holder stay as they were and the
                    // error is only logged.
                    RenderOutput renderTarget = graphicsDevice.createWindowSurfaceRenderOutput(holder);
                    renderOutputs[i] = renderTarget;
                    renderOutputHolders[i] = holder;
                } catch (Exception e) {
                    Log.e("SurfaceOutput", "surface maybe invalid", e);
                    return;
                }
            }
        });
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        commandQueue.enqueue(() -> doDestroyRenderOutput(holder));
    }
}
