/*
 * Runs a native filter graph, parsed from a text descriptor, as a pipeline node with one sink port
 * per graph buffer source and one source port per graph buffer sink. configure must be called
 * after construction and before any port is looked up or linked, because it creates the port
 * arrays from the configured graph. doSinkPortProgress pulls output by asking each downstream
 * consumer to read from its source port. When an output needs data, doInputOnce pulls samples from
 * upstream into the graph inputs, and the loop repeats while output is produced or input can be
 * fed. End of stream is written into the graph once per input and reported per output as each
 * output finishes.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.taopai.media.FFFilterGraph;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.MediaSample;
import com.taobao.taopai.mediafw.ProducerPort;
import com.taobao.taopai.mediafw.SimplePullPort;
import com.taobao.taopai.mediafw.SimplePushPort;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.mediafw.TypedProducerPort;
import com.taobao.taopai.mediafw.TypedReader;
import com.taobao.taopai.mediafw.TypedWriter;
import com.taobao.taopai.util.ContextUtil;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;

public final class FilterGraphRunner extends AbstractHandlerNode {

    private static final String TAG = "FilterGraphRunner";

    private FFFilterGraph graph = new FFFilterGraph();
    private SourcePort[] sourcePortList;
    private SinkPort[] sinkPortList;
    /**
     * Bit 1 is set once every source port has reached end of stream; after that, input is no
     * longer pulled.
     */
    private int status;

    public FilterGraphRunner(MediaNodeHost host, Looper looper, String descriptor) {
        super(host, looper);
        graph.parse(descriptor);
    }

    /**
     * Graph inputs (buffer sources) become sink ports and graph outputs (buffer sinks) become
     * source ports; each port index equals its graph index.
     */
    public final void configure() {
        graph.configure();

        {
            final int portCount = graph.getBufferSourceCount();
            this.sinkPortList = new SinkPort[portCount];
            for (int i = 0; i < portCount; i++) {
                this.sinkPortList[i] = new SinkPort(i);
            }
        }

        {
            final int portCount = graph.getBufferSinkCount();
            this.sourcePortList = new SourcePort[portCount];
            for (int i = 0; i < portCount; i++) {
                this.sourcePortList[i] = new SourcePort(i);
            }
        }
    }

    @Override
    public final ConsumerPort getSinkPort(int port) {
        // Throws for an index outside the configured port count, and with a null array before
        // configure.
        return this.sinkPortList[port];
    }

    @Override
    public final ProducerPort getSourcePort(int port) {
        return this.sourcePortList[port];
    }

    @Override
    public final void setSinkPortLink(int port, ProducerPort link) {
        this.sinkPortList[port].link = (TypedProducerPort<MediaSample<ByteBuffer>>) link;
    }

    @Override
    public final void setSourcePortLink(int port, ConsumerPort link) {
        this.sourcePortList[port].link = (TypedConsumerPort<MediaSample<ByteBuffer>>) link;
    }

    @Override
    protected final void doSinkPortLinkEndOfStream(int port) throws Throwable {
        final SinkPort sinkPort = this.sinkPortList[port];
        // Records that upstream ended; a later doInputOnce writes end of stream into the graph
        // when the upstream link then returns no sample.
        sinkPort.status |= 1;
        doSinkPortProgress(port);
    }

    /**
     * Feeds each graph input that currently requests data with one pull from its upstream link,
     * which calls back writeSample. Returns false when some requesting input got nothing and has
     * not ended, so the caller waits for more input; ended inputs do not block the result.
     */
    private boolean doInputOnce() {
        boolean canRead = true;

        for (int i = 0; i < sinkPortList.length; ++i) {
            final SinkPort sinkPort = this.sinkPortList[i];

            int requestCount = graph.getBufferSourceRequestCount(i);
            Log.fv(TAG, "Node(%d, %s): sink port %d request count %d", ((DefaultNodeHolder) host).id, host.getName(), i, requestCount);

            if (0 < requestCount) {
                int rv = sinkPort.link.produceSample(sinkPort);
                if (rv < 0) {
                    boolean inputEnded;

                    // End of stream is written to the graph at most once per input: bit 1 marks
                    // that upstream ended, and bit 2 marks that the graph was told.
                    if (0 != (sinkPort.status & 1)) {
                        inputEnded = true;

                        if (0 == (sinkPort.status & 2)) {
                            Log.fd(TAG, "Node(%d, %s): sink port %d eos", ((DefaultNodeHolder) host).id, host.getName(), i);

                            graph.writeEndOfStream(i);
                            sinkPort.status |= 2;
                        }
                    }
                    else {
                        inputEnded = false;
                    }

                    if (!inputEnded) {
                        canRead = false;
                        Log.fv(TAG, "Node(%d, %s): sink port %d no input: rv=%d", ((DefaultNodeHolder) host).id, host.getName(), i, rv);
                    }
                }
            }
        }

        return canRead;
    }

    @Override
    protected final void doSinkPortProgress(int port) throws Throwable {
        boolean gotFrame;
        boolean inputNeeded;

        // The loop repeats while any output produced a frame. Otherwise input is fed only if a
        // consumer tried to read, not every output has ended, there is at least one input, and
        // doInputOnce fed without stalling. Example: one output returns a frame on the first pass,
        // then nothing with tried set, so one round of input is pulled and the outputs are tried
        // again.
        do {
            gotFrame = false;
            inputNeeded = false;

            for (int i = 0; i < sourcePortList.length; ++i) {
                final SourcePort sourcePort = this.sourcePortList[i];
                // tried is reset so that a readSample call made inside consumeSample shows the
                // consumer wanted data from this output.
                sourcePort.tried = false;
                int rv = sourcePort.link.consumeSample(sourcePort);

                if (sourcePort.tried) {
                    inputNeeded =  true;
                }

                if (0 < rv) {
                    gotFrame = true;
                } else {
                    // AVERROR_EOF
                    if (-541478725 == rv) {
                        // This output has ended; once every output has ended, the whole node is
                        // marked as ended.
                        sourcePort.status |= 1;
                        host.notifySourcePortEndOfStream(i);

                        boolean eos = true;
                        for (SourcePort p : this.sourcePortList) {
                            if (0 == (1 & p.status)) {
                                eos = false;
                            }
                        }

                        if (eos) {
                            status |= 1;
                        }
                    }
                }
            }

            Log.fv(TAG, "Node(%d, %s): pull graph output: output=%b request=%b", ((DefaultNodeHolder) host).id, host.getName(), gotFrame, inputNeeded);
        } while (gotFrame || (inputNeeded && ((status & 1) <= 0 && 0 < this.sinkPortList.length && doInputOnce())));
    }

    @Override
    protected final void doSourcePortProgress() throws Throwable {
        // Downstream asked for data, so the inputs are fed once and then the outputs are pulled.
        doInputOnce();
        doSinkPortProgress(0);
    }

    @Override
    protected final void doStart() {
        // Start signals source-port progress, the same signal sent when downstream requests a
        // sample.
        notifySourcePortProgress(0);
    }

    @Override
    protected final void doStop() {

    }

    private final class SourcePort implements TypedReader<MediaSample<ByteBuffer>>, SimplePushPort {
        final int index;
        TypedConsumerPort<MediaSample<ByteBuffer>> link;
        /**
         * Bit 1 is set when this graph output returned end of stream.
         */
        int status;
        /**
         * Set by readSample; doSinkPortProgress reads it to learn whether the consumer asked this
         * output for data.
         */
        boolean tried;

        public SourcePort(int index) {
            this.index = index;
        }

        @Override
        public final void requestSample() {
            Log.fv(TAG, "Node(%d, %s): requestSample %d", ((DefaultNodeHolder) host).id, host.getName(), index);
            notifySourcePortProgress(0);
        }

        @Override
        public final int readSample(final MediaSample<ByteBuffer> sample) {
            tried = true;

            // Reads into the buffer from its current position; a non-negative result is a byte
            // count, so the limit is set just past the written bytes. Example: position 0 and rv
            // 4096 give limit 4096. Negative results, end of stream included, leave the buffer
            // untouched.
            int rv = FilterGraphRunner.this.graph.readAudio(index, sample.buffer);
            if (0 <= rv) {
                sample.buffer.limit(sample.buffer.position() + rv);
            }
            return rv;
        }

    }

    private final class SinkPort implements SimplePullPort, TypedWriter<MediaSample<ByteBuffer>> {
        final int index;
        TypedProducerPort<MediaSample<ByteBuffer>> link;
        int status;

        SinkPort(int index) {
            this.index = index;
        }

        @Override
        public final void onSampleAvailable() {
            Log.fv(TAG, "Node(%d, %s): sink port sample available: %d", ((DefaultNodeHolder) host).id, host.getName(), index);
            notifySinkPortProgress(index);
        }

        @Override
        public final int writeSample(final MediaSample<ByteBuffer> sample) {
            Log.fv(TAG, "Node(%d, %s): writeAudio index=%d", ((DefaultNodeHolder) host).id, host.getName(), index);
            // Passes the buffer and its pts into the graph input with this port's index, and
            // returns the graph's result to the producer.
            return FilterGraphRunner.this.graph.writeAudio(index, sample.buffer, sample.pts);
        }
    }

    /**
     * Constrains the graph's audio output to the sample rate, sample format and channel count of
     * format, with a default channel layout derived from the channel count.
     */
    public final void configureAudio(final MediaFormat format) {
        int[] sample_fmts = new int[1];
        int[] sample_rates = new int[1];
        int[] nb_channels = new int[1];
        long[] channel_layouts = new long[1];
        sample_rates[0] = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        {
            // map to FFmpeg sample formats: 0 = U8, 1 = S16, 3 = FLT
            final int samplefmt = MediaFormatSupport.getAudioSampleEncoding(format);
            // Encodings not listed below keep 1, the signed 16-bit format.
            sample_fmts[0] = 1;
            switch (samplefmt) {
                case AudioFormat.ENCODING_PCM_16BIT:
                    sample_fmts[0] = 1;
                    break;

                case AudioFormat.ENCODING_PCM_FLOAT:
                    sample_fmts[0] = 3;
                    break;

                case AudioFormat.ENCODING_PCM_8BIT:
                    sample_fmts[0] = 0;
                    break;

                default:
                    break;
            }
        }

        {
            final int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            nb_channels[0] = channelCount;
            channel_layouts[0] = ContextUtil.getDefaultChannelLayout(channelCount);
        }

        graph.setAudioBufferSink(sample_rates, sample_fmts, channel_layouts, nb_channels);
        graph.setBufferSinkFrameSize();
    }

}
