/*
 * Registers a second SurfaceTexture-backed image with the host, together with a Surface wrapping
 * it, and exposes the texture through a holder. Rotation from the holder's image descriptor is
 * applied on the command queue, as for the primary source. No frames are scheduled: readiness
 * changes are ignored, and onFrameExit only advances the image state.
 */
package com.taobao.taopai.stage;

import android.view.Surface;

import com.taobao.taopai.graphics.SurfaceTextureHolder;

public final class VideoSurfaceTextureExtension extends AbstractExtension implements OnReadyStateChangedCallback {
    private final ExtensionHost host;
    private final SurfaceTextureHolder surfaceTextureHolder;
    private SurfaceTextureImageHost image;
    private int displayRotation;

    public VideoSurfaceTextureExtension(ExtensionHost host) {
        this.host = host;
        this.surfaceTextureHolder = new SurfaceTextureHolder();
        this.surfaceTextureHolder.setImageDescriptorConsumer(imageDescription -> host
            .getCommandQueue()
            .enqueue(() -> {
                this.displayRotation = imageDescription.previewSurfaceRotation;
                if (null != this.image) {
                    this.image.setDisplayRotation(displayRotation);
                }
            }));
    }

    @Override
    protected void onCreate() {
        image = new SurfaceTextureImageHost(host.getCommandQueue(), this);
        image.setDisplayRotation(displayRotation);
        host.setSecondSourceImage(image, new Surface(image.getSurfaceTexture()));
        surfaceTextureHolder.setSurfaceTexture(image.getSurfaceTexture());
    }

    @Override
    protected void onFrameExit() {
        // Without this clear, the state would stay at 1 after the first frame, and later frames
        // would only be marked waiting, never latched.
        image.doClear();

    }

    @Override
    protected void onDestroy() {
        surfaceTextureHolder.setSurfaceTexture(null);
        host.setSecondSourceImage(null, null);
        if (null != image) {
            image.release();
            image = null;
        }
    }

    @Override
    public void onReadyStateChanged() {

    }
}
