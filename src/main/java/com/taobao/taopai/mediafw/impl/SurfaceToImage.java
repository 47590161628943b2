/*
 * Turns frames rendered into a surface into YUV images that a linked consumer pulls one at a time.
 * configure must run first: it creates the ImageReader whose surface producers draw into, and
 * until then getInputSurface returns null. Each new image is reported to the linked source port,
 * and the consumer then calls readSample to take it. Only one image is held at a time, and it
 * stays open until the next readSample or close.
 */
package com.taobao.taopai.mediafw.impl;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaFormat;
import android.view.Surface;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SurfaceImageConsumerPort;
import com.taobao.taopai.mediafw.TypedReaderPort;

/**
 * Turns what is rendered into its input surface into images that the consumer (a software
 * encoder) reads one by one; an image is closed when the next one is read.
 */
public final class SurfaceToImage extends AbstractMediaNode implements TypedReaderPort<Image>, SurfaceImageConsumerPort {

    private ImageReader reader;
    /**
     * The image last handed out by readSample; the consumer may use it only until the next read.
     */
    private Image current;
    /**
     * Stays null until setSourcePortLink runs, and new images go unannounced while it is null.
     */
    private SimplePullPort sourcePortLink;

    public SurfaceToImage(MediaNodeHost host) {
        super(host);
    }

    public final void configure(MediaFormat format, int maxImages) {
        reader = ImageReader.newInstance(format.getInteger(MediaFormat.KEY_WIDTH),
                format.getInteger(MediaFormat.KEY_HEIGHT), ImageFormat.YUV_420_888, maxImages);
        // With a null handler, ImageReader calls the listener on the looper of the thread that
        // calls configure.
        reader.setOnImageAvailableListener(new SurfaceToImageListener(this), null);
    }

    public final Surface getInputSurface() {
        return null == reader ? null : reader.getSurface();
    }

    /**
     * Tells the linked port that an image is ready, so the consumer can pull it with readSample.
     */
    static void handleImageAvailable(SurfaceToImage self) {
        if (null != self.sourcePortLink) {
            self.sourcePortLink.onSampleAvailable();
        }
    }

    @Override
    public final synchronized Image readSample() {
        // The previous image is closed before the next acquire, so that it gives its slot in the
        // reader back.
        if (null != current) {
            current.close();
            current = null;
        }
        try {
            // acquireNextImage returns null when no new image is queued, so callers must accept
            // null.
            current = reader.acquireNextImage();
        } catch (IllegalStateException ignored) {
            // all images are out: the consumer retries after the next one is available
        }
        return current;
    }

    @Override
    public final boolean onBeforeBeginRender() {
        return true;
    }

    @Override
    public final void onBeginRender() {
    }

    @Override
    public final void onEndRender() {
    }

    @Override
    public final void setSourcePortLink(int id, ConsumerPort link) {
        if (0 != id) {
            throw new IndexOutOfBoundsException();
        }
        // The linked consumer must be a SimplePullPort, or this cast throws ClassCastException.
        sourcePortLink = (SimplePullPort) link;
    }

    @Override
    public final void setSinkPortLink(int id, ProducerPort link) {
        if (0 != id) {
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public final ProducerPort getSourcePort(int id) {
        return 0 == id ? this : null;
    }

    @Override
    public final ConsumerPort getSinkPort(int id) {
        return 0 == id ? this : null;
    }

    @Override
    protected final void onSinkPortLinkEndOfStream(int id) {
        // End of stream on the input is passed on as end of stream of source port 0.
        host.notifySourcePortEndOfStream(0);
    }

    @Override
    public final synchronized void close() {
        if (null != current) {
            current.close();
        }
        if (null != reader) {
            reader.close();
        }
    }
}
