/*
 * Feeds frames from a SurfaceTexture into the extension host as its source image and schedules
 * each frame with an output time measured from a start point. Rotation updates from the holder's
 * image descriptor are posted to the host command queue and applied to the image host. onCreate
 * builds and registers the image host. onReadyStateChanged schedules a frame, or notifies progress
 * when the first frame becomes ready. onFrameExit clears the consumed frame and schedules the next
 * if one is still ready. onDestroy detaches the image and releases it.
 */
package com.taobao.taopai.stage;

import android.view.SurfaceHolder;

import com.taobao.taopai.graphics.SurfaceTextureHolder;
import com.taobao.tixel.logging.Log;

public final class SurfaceTextureExtension extends AbstractExtension implements OnReadyStateChangedCallback {
    protected final ExtensionHost host;
    private final SurfaceTextureHolder surfaceTextureHolder;
    private SurfaceTextureImageHost image;
    private int displayRotation;
    // marks that no start timestamp is pending
    public static final long NO_TIMESTAMP = Long.MAX_VALUE;
    /**
     * Starts at 0, so the first scheduled frame's timestamp becomes the start time unless
     * setNextTimestampNanos set another value first.
     */
    private long nextTimestampNanos = 0;
    private long startTimeNanos = 0;
    private final ScheduleData scheduleData = new ScheduleData();

    public SurfaceTextureExtension(ExtensionHost host) {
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

    /**
     * A pending expected time fixes the start so the incoming frame lands on it. For example,
     * input 5000000000 with expected 1000000000 gives start 4000000000 and output 1.0 s. The
     * pending value is then cleared so later frames keep that start.
     */
    private void scheduleFrame() {
        long inTimestamp = image.getTimestamp();
        long expected = nextTimestampNanos;
        if (NO_TIMESTAMP != expected) {
            startTimeNanos = inTimestamp - expected;
            nextTimestampNanos = NO_TIMESTAMP;
        }
        long relativeTimeNanos = inTimestamp - startTimeNanos;
        scheduleData.inTimestamp = inTimestamp;
        // Nanoseconds to seconds: a relative time of 1500000000 ns gives 1.5f.
        scheduleData.outTimestamp = (float) relativeTimeNanos / 1000000000.f;
        // The same scheduleData instance is overwritten on every call.
        host.scheduleFrame(scheduleData);
    }

    @Override
    protected void onCreate() {
        image = new SurfaceTextureImageHost(host.getCommandQueue(), this);
        image.setDisplayRotation(displayRotation);
        host.setSourceImage(image);
        surfaceTextureHolder.setSurfaceTexture(image.getSurfaceTexture());
    }

    @Override
    protected void onFrameExit() {
        // doClear either latches a waiting frame or drops the image to not ready; only in the
        // first case is another frame scheduled.
        image.doClear();
        if (!image.isReady()) {
            return;
        }

        scheduleFrame();
    }

    @Override
    protected void onDestroy() {
        surfaceTextureHolder.setSurfaceTexture(null);
        host.setSourceImage(null);
        if (null != image) {
            image.release();
            image = null;
        }
    }

    public final SurfaceHolder getSurfaceHolder() {
        return surfaceTextureHolder;
    }

    public final void setNextTimestampNanos(long timestampNanos) {
        // The write is queued so it is ordered with scheduleFrame, which reads the field on the
        // command queue.
        host.getCommandQueue().enqueue(() -> nextTimestampNanos = timestampNanos);
    }

    public final long getStartTimeNanos() {
        return startTimeNanos;
    }

    @Override
    public void onReadyStateChanged() {
        DeviceImageHost image = this.image;
        if (null == image) {
            return;
        }
        if (!image.isReady()) {
            Log.e("TaopaiSurfaceInput", "image is not ready return", null);
            return;
        }

        // While the host still holds a frame, it is notified instead of being given a second one.
        if (host.hasPendingFrame()) {
            host.notifyProgress();
        } else {
            scheduleFrame();
        }
    }
}
