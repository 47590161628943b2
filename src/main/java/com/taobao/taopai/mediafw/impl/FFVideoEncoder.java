/*
 * Wraps a native video encoder context as a pipeline node. It pulls Image frames from its linked
 * reader, encodes each one into a buffer from a pool of direct byte buffers, and writes the
 * encoded packet to its linked writer. A BitSet tracks which pooled buffers are idle: a buffer
 * leaves the pool when a frame is encoded into it and returns when downstream calls releaseSample
 * with the sample id, which is the buffer index. Encoding runs on progress and end-of-stream
 * callbacks. Once input has ended and a pass reads no image, the encoder is drained without images
 * until it yields nothing, and end of stream is then signalled downstream. doStart must run before
 * any encoding, because it allocates the buffers and the packet.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.Image;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.ff.Packet;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.IndexedSampleSourcePort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.TypedReaderPort;
import com.taobao.taopai.mediafw.TypedWriterPort;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.BitSet;

public final class FFVideoEncoder extends AbstractHandlerNode implements IndexedSampleSourcePort, SimplePullPort {

    private static final String TAG = "FFVideoEncoder";


    /**
     * Number of pooled output buffers; each holds BUFFER_SIZE bytes (1 MiB) of encoded output.
     */
    private static final int BUFFER_COUNT = 16;
    private static final int BUFFER_SIZE = 1 * 1024 * 1024;

    private final VideoEncoderContext context;
    private final ByteBuffer[] bufferList;
    /**
     * A set bit i means bufferList[i] is idle and may be handed to the encoder; the set stays
     * empty until doStart marks every buffer idle.
     */
    private final BitSet bufferSet;

    private TypedWriterPort sourcePortLink;
    private TypedReaderPort<Image> consumerPortLink;

    private MediaFormat inputFormat;
    private MediaFormat outputFormat;
    private Packet packet;

    /**
     * Bit 1 records that upstream has ended; bit 2 records that the drain pass finished and end of
     * stream was sent.
     */
    private int status = 0;

    public FFVideoEncoder(MediaNodeHost host, Looper looper, VideoEncoderContext context) {
        super(host, looper);

        this.context = context;

        {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, context.getWidth(), context.getHeight());
            final int fmt = context.getPixelFormat();
            // 35 is ImageFormat.YUV_420_888
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 25 == fmt ? 35 : 0);
            // The native pixel format is also stored under a custom key, which still carries it
            // when KEY_COLOR_FORMAT falls back to 0.
            format.setInteger("ff-pixel-format", fmt);
            this.inputFormat = format;
        }

        {
            String mime = null;
            // Codec IDs other than the three listed leave mime null.
            switch (context.getCodecID()) {
                case 28:
                    mime = MediaFormat.MIMETYPE_VIDEO_AVC;
                    break;
                case 174:
                    mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
                    break;
                case 86018:
                    mime = MediaFormat.MIMETYPE_AUDIO_AAC;
                    break;
            }

            final MediaFormat format = MediaFormat.createVideoFormat(mime, context.getWidth(), context.getHeight());
            final ByteBuffer extraData = context.getExtraData();

            switch (context.getCodecID()) {
                // For the ID mapped to AVC, the whole extra data goes in csd-0, and csd-1 is an
                // empty slice of it (limit 0).
                case 28: {
                    format.setByteBuffer("csd-0", extraData);
                    ByteBuffer buffer = extraData.slice();
                    buffer.limit(0);
                    format.setByteBuffer("csd-1", buffer);
                }
                break;

                default:
                    break;
            }

            this.outputFormat = format;
        }

        this.bufferList = new ByteBuffer[BUFFER_COUNT];
        this.bufferSet = new BitSet(BUFFER_COUNT);
    }

    /**
     * Hands out the lowest-numbered idle index and marks it busy, or returns -1 when every buffer
     * is in use.
     */
    private int acquireOutputBuffer() {
        if (bufferSet.isEmpty()) {
            return -1;
        }

        final int index = bufferSet.nextSetBit(0);
        bufferSet.clear(index);
        return index;
    }

    /**
     * Each iteration takes a buffer before reading an image, so an image is only read when there
     * is somewhere to put its output.
     */
    private void doEncode() throws Throwable {
        boolean hasFrame = false;

        for (;;) {
            final int index = acquireOutputBuffer();
            if (index < 0) {
                Log.fd(TAG, "Node(%d, %s): no idle output buffer", ((DefaultNodeHolder) host).id, host.getName());
                break;
            }

            Log.fd(TAG, "Node(%d, %s): acquiring input image", ((DefaultNodeHolder) host).id, host.getName());
            final Image image = consumerPortLink.readSample();

            // No image is left, so the unused buffer goes back to the pool before the loop exits.
            if (image == null) {
                releaseOutputBuffer(index);
                if (hasFrame) {
                    // schedule another encode pass
                    notifySinkPortProgress(0);
                }
                else {
                    Log.fd(TAG, "Node(%d, %s): drained image queue", ((DefaultNodeHolder) host).id, host.getName());
                }
                break;
            }

            hasFrame = true;

            final ByteBuffer buffer = bufferList[index];
            packet.setData(buffer);
            final int rv = context.encode(image, packet);
            // A positive result means a packet was written into the buffer; otherwise the encoder
            // held the frame and the buffer is returned unused.
            if (rv > 0) {
                sendOutputSample(packet, index, buffer);
            } else {
                Log.fd(TAG, "Node(%d, %s): frame is delayed", ((DefaultNodeHolder) host).id, host.getName());
                releaseOutputBuffer(index);
            }
        }

        // Drain only after upstream end of stream, and only on a pass that read no image:
        // encode(packet) without a frame fetches remaining packets until it returns 0 or less, and
        // then end of stream is sent. If buffers run out mid-drain, the loop stops and continues
        // on a later pass after a buffer is released.
        if (!hasFrame && (status & 1) > 0) {
            Log.fd(TAG, "Node(%d, %s): encode delayed +", ((DefaultNodeHolder) host).id, host.getName());

            for (;;) {
                final int index = acquireOutputBuffer();
                if (index < 0) {
                    break;
                }
                final ByteBuffer buffer = bufferList[index];
                packet.setData(buffer);
                final int rv = context.encode(packet);
                if (rv > 0) {
                    sendOutputSample(packet, index, buffer);
                }
                else {
                    releaseOutputBuffer(index);
                    status |= 2;
                    host.notifySourcePortEndOfStream(0);
                    break;
                }
            }

            Log.fd(TAG, "Node(%d, %s): encode delayed -", ((DefaultNodeHolder) host).id, host.getName());
        }
    }

    /**
     * hadBuffer is true when the idle set was empty before this release, which is the only case
     * that signals progress.
     */
    private void releaseOutputBuffer(final int index) {
        boolean hadBuffer = bufferSet.isEmpty();
        bufferSet.set(index);
        if (hadBuffer) {
            // the output buffer queue was depleted, resume encoding
            notifySinkPortProgress(0);
        }
    }

    private void sendOutputSample(Packet packet, int id, ByteBuffer buffer) {
        final MediaSample<ByteBuffer> outputSample = new MediaSample<>();
        // The sample id is the buffer index; downstream passes it back to releaseSample to free
        // the buffer.
        outputSample.id = id;
        outputSample.pts = packet.getPresentationTimestamp();
        outputSample.dts = packet.getDecodeTimestamp();
        outputSample.buffer = buffer;
        // Only packet flag bit 1 is copied, into sample flag bit 1; other packet flags are
        // dropped.
        if ((packet.getFlagSet() & 1) > 0) {
            outputSample.flags |= 1;
        }

        int size = packet.getSize();
        // The packet data occupies [0, size) of the buffer, so the sample exposes exactly that
        // range.
        outputSample.buffer.position(0);
        outputSample.buffer.limit(size);

        Log.fv(TAG, "Node(%d, %s): encode video: sample size=%d pts=%d", ((DefaultNodeHolder) host).id, host.getName(), size, outputSample.pts);
        sourcePortLink.writeSample(outputSample);
    }

    @Override
    protected final void doSinkPortLinkEndOfStream(int port) {
        // Input is marked as ended before encoding, so this same pass can enter the drain phase
        // once no images remain; errors go to the host instead of being thrown.
        status |= 1;

        try {
            doEncode();
        }
        catch (Throwable t) {
            host.sendError(t, 1537);
        }
    }

    @Override
    protected final void doSinkPortProgress(int port) throws Throwable {
        Log.fv(TAG, "Node(%d, %s) sink port progress %d", ((DefaultNodeHolder) host).id, host.getName(), port);
        doEncode();
    }

    @Override
    protected final void doStart() {
        packet = new Packet();

        // Allocates all BUFFER_COUNT direct buffers in native byte order and marks each one idle.
        for (int i = 0; i < bufferList.length; ++i) {
            bufferList[i] = ByteBuffer.allocateDirect(BUFFER_SIZE);
            bufferList[i].order(ByteOrder.nativeOrder());
            bufferSet.set(i);
        }
    }

    @Override
    protected final int onBeforeStart() throws Throwable {
        // Start is refused with -1 unless both the writer link and the reader link are set.
        if (null == sourcePortLink) {
            Log.fi(TAG, "Node(%d, %s): source port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }

        if (null == consumerPortLink) {
            Log.fi(TAG, "Node(%d, %s): sink port not connected", ((DefaultNodeHolder) host).id, host.getName());
            return -1;
        }

        return 0;
    }

    @Override
    public final void onSampleAvailable() {
        Log.fv(TAG, "Node(%d, %s): onImageAvailable", ((DefaultNodeHolder) host).id, host.getName());
        notifySinkPortProgress(0);
    }

    @Override
    public final void releaseSample(int port, long ts) {
        Log.fv(TAG, "Node(%d, %s): release output buffer %d", ((DefaultNodeHolder) host).id, host.getName(), port);
        // port carries the sample id, which is the buffer index, and is posted as message 0
        // instead of being released on the caller's thread.
        postMessage(0, port);
    }

    @Override
    public final ConsumerPort getSinkPort(int port) {
        return port == 0 ? this : null;
    }

    @Override
    public final ProducerPort getSourcePort(int port) {
        return port == 0 ? this : null;
    }

    @Override
    public final void setSinkPortLink(int port, ProducerPort link) {
        if (0 != port) {
            throw new IndexOutOfBoundsException();
        }
        this.consumerPortLink = (TypedReaderPort) link;
    }

    @Override
    public final void setSourcePortLink(int port, ConsumerPort link) {
        if (0 != port) {
            throw new IndexOutOfBoundsException();
        }
        this.sourcePortLink = (TypedWriterPort) link;
    }

    @Override
    public final void close() {
        context.close();
    }

    @Override
    protected final void doProgress(int port) throws Throwable {
        // Returns the buffer whose index arrives as port to the idle set.
        releaseOutputBuffer(port);
    }

    public final MediaFormat getInputFormat() {
        return inputFormat;
    }

    public final MediaFormat getOutputFormat() {
        return outputFormat;
    }

}
