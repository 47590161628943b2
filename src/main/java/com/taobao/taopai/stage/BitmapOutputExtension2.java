/*
 * Captures one rendered frame as a Bitmap. capture reports a begin action to the host tracker and
 * posts restartCapture to the command queue handler. restartCapture replaces the ImageReader with
 * one sized to the desired picture size, makes its surface the host render output and closes the
 * previous output. When an image arrives, plane 0 is copied into a new ARGB_8888 bitmap, and a
 * posted task ends the tracker action and passes the bitmap to the capture callback.
 * setDesiredPicSize must have run first, since the reader is sized from picWidth and picHeight.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutputEGL;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;

public class BitmapOutputExtension2
extends AbstractExtension {
    protected final DefaultCommandQueue commandQueue;
    protected final ExtensionHost host;
    private ImageReader imageReader;
    private RenderOutputEGL currentOutput;
    private Consumer<Bitmap> captureCallback;
    private int picWidth;
    private int picHeight;

    private String captureAction = null;

    public BitmapOutputExtension2(ExtensionHost extensionHost) {
        this.host = extensionHost;
        this.commandQueue = extensionHost.getCommandQueue();
    }

    /**
     * Runs on the command queue handler, and DispatchRunnable kind 0 also calls it. Resetting
     * mResultCount makes the first-image discard below apply again on every capture.
     */
    public static void restartCapture(BitmapOutputExtension2 bitmapOutputExtension2) {
        bitmapOutputExtension2.mResultCount = 0;

        Handler handler = bitmapOutputExtension2.commandQueue.getHandler();

        ImageReader currentImageReader = bitmapOutputExtension2.imageReader;
        if (currentImageReader != null) {
            currentImageReader.setOnImageAvailableListener(null,handler);
            currentImageReader.close();
            bitmapOutputExtension2.imageReader = null;
        }

        // The last argument is the reader's maxImages, so at most two images can be acquired and
        // not yet closed at a time.
        ImageReader reader = ImageReader.newInstance(bitmapOutputExtension2.picWidth, bitmapOutputExtension2.picHeight, 1, 2);
        bitmapOutputExtension2.imageReader = reader;

        reader.setOnImageAvailableListener(imageReader -> {
            Log.i("BitmapOutputExtension", "onImageAvailable 2 = " + (SystemClock.elapsedRealtime() - bitmapOutputExtension2.mStartTime));
            bitmapOutputExtension2.mResultCount++;
            Image image = null;
            try {
                image = imageReader.acquireNextImage();
            } catch (Throwable throwable) {
                Trackers.sendError(throwable);
            }

            // discard the first result and request another frame
            if (null != image && !bitmapOutputExtension2.mGetFirstFrame && bitmapOutputExtension2.mResultCount == 1 && TpSdkOrangeHelper.isOpenFixRaceFirstFrameBlack()) {
                // This runs only when isOpenFixRaceFirstFrameBlack is true and setGetFirstFrame
                // was never called. The first image after each restart is then closed unused and a
                // fresh frame is scheduled, so the bitmap comes from a later image.
                image.close();
                ScheduleData scheduleData = new ScheduleData();
                scheduleData.inTimestamp = System.currentTimeMillis();
                bitmapOutputExtension2.host.scheduleFrame(scheduleData);
                return;
            }

            // A failed acquire has already been reported; nothing is delivered and the tracker
            // action stays open.
            if (image == null) {
                return;
            }
            int width = image.getWidth();
            int height = image.getHeight();

            Image.Plane[] planes = image.getPlanes();

            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The last argument is the row stride in pixels rather than bytes: rowStride 2944 with
            // pixelStride 4 gives 736, which can be larger than width.
            BitmapNative.copyPixelsFromBufferByLine(bitmap, buffer, width, height, rowStride / pixelStride);
            // The task is posted to the same handler, so the callback runs only after this
            // listener has returned and closed the image.
            handler.post(() -> {
                if (bitmapOutputExtension2.captureAction != null) {
                    bitmapOutputExtension2.host.getTracker().sendActionEnd(bitmapOutputExtension2.captureAction);
                }

                Consumer<Bitmap> callback = bitmapOutputExtension2.captureCallback;
                if (callback != null) {
                    callback.accept(bitmap);
                }
            });
            buffer.clear();
            image.close();
        }, handler);

        GraphicsDevice device = bitmapOutputExtension2.commandQueue.getDevice();
        RenderOutputEGL renderOutputEGL = null;
        // Kept so it is closed only after the host has switched to the new output, so the host
        // never holds a closed output.
        RenderOutputEGL previousOutput = bitmapOutputExtension2.currentOutput;
        try {
            renderOutputEGL = (RenderOutputEGL) device.createWindowSurfaceRenderOutput(bitmapOutputExtension2.imageReader.getSurface());
            bitmapOutputExtension2.currentOutput = renderOutputEGL;
        } catch (Exception e) {
            Log.e("BitmapOutputExtension", "surface maybe invalid", e);
            return;
        }


        bitmapOutputExtension2.host.setRenderOutput(renderOutputEGL, bitmapOutputExtension2.picWidth, bitmapOutputExtension2.picHeight);
        if (previousOutput != null) {
            previousOutput.close();
        }
        // With the discard on, a frame is scheduled at once so the new reader gets its first
        // image, which the listener drops before scheduling the one that is kept.
        if (!bitmapOutputExtension2.mGetFirstFrame && TpSdkOrangeHelper.isOpenFixRaceFirstFrameBlack()) {
            ScheduleData scheduleData = new ScheduleData();
            scheduleData.inTimestamp = System.currentTimeMillis();
            bitmapOutputExtension2.host.scheduleFrame(scheduleData);
        }
    }

    private long mStartTime;
    private int mResultCount = 0;
    /**
     * Once setGetFirstFrame sets this, the discard and the extra scheduled frame stay off, since
     * nothing resets it.
     */
    private boolean mGetFirstFrame = false;

    public final void capture() {
        mStartTime = SystemClock.elapsedRealtime();
        captureAction = "photo_capture";
        host.getTracker().sendActionBegin(captureAction);
        commandQueue.getHandler().post(() -> restartCapture(this));
    }

    @Override
    public final void release() {
        host.setRenderOutput(null, 0, 0);

        RenderOutputEGL output = this.currentOutput;
        if (null != output) {
            output.close();
            this.currentOutput = null;
        }

        if (null != this.imageReader) {
            this.imageReader.setOnImageAvailableListener(null, this.commandQueue.getHandler());
            this.imageReader.close();
            this.imageReader = null;
        }
    }

    public final void setCaptureCallback(Consumer<Bitmap> consumer) {
        this.captureCallback = consumer;
    }

    /**
     * The size is stored and the host canvas resized on the command queue, not the caller's
     * thread. The next restartCapture sizes its reader from these values.
     */
    public final void setDesiredPicSize(final int picWidth, final int picHeight) {
        commandQueue.enqueue(() -> {
            BitmapOutputExtension2.this.picWidth = picWidth;
            BitmapOutputExtension2.this.picHeight = picHeight;

            host.setCanvasSize(picWidth, picHeight);
        });
    }

    public final void setGetFirstFrame() {
        mGetFirstFrame = true;
    }
}
