// Stand-in for the natives of com.taobao.taopai.media.FFFilterGraph (a Robolectric shadow): an audio graph that passes its first input through to its sink.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The description's "abuffer=" nodes are the inputs and its "abuffersink=" nodes the outputs.
 * Input 0 reaches the output unchanged; the other inputs are taken and dropped. Reading gives
 * -EAGAIN (-11) while input 0 has more to come, and AVERROR_EOF once it has ended and all was
 * read.
 */
@Implements(className = "com.taobao.taopai.media.FFFilterGraph", isInAndroidSdk = false)
public class ShadowFFFilterGraph {
    static final int EAGAIN = -11;
    static final int AVERROR_EOF = -541478725;
    private static final Pattern SOURCE = Pattern.compile("(?<![a-z])abuffer=");
    private static final Pattern SINK = Pattern.compile("(?<![a-z])abuffersink=");

    private static final class Graph {
        int sourceCount;
        int sinkCount;
        boolean[] ended = new boolean[0];
        final ArrayDeque<byte[]> queue = new ArrayDeque<>();
        int headOffset;
    }

    private static Graph graph(long id) {
        return NativeHandles.get(id);
    }

    private static int count(Pattern pattern, String text) {
        int n = 0;
        for (Matcher m = pattern.matcher(text); m.find(); ) {
            n++;
        }
        return n;
    }

    @Implementation
    protected static long nInitialize() {
        return NativeHandles.put(new Graph());
    }

    @Implementation
    protected static void nClose(long id) {
        NativeHandles.remove(id);
    }

    /**
     * Any description parses and returns 0; only the abuffer= and abuffersink= nodes are counted,
     * and the other filters are neither checked nor applied, where FFmpeg's parser returns a
     * negative error for a description it can't parse.
     */
    @Implementation
    protected static int nParse(long id, String description) {
        Graph graph = graph(id);
        graph.sourceCount = count(SOURCE, description);
        graph.sinkCount = count(SINK, description);
        graph.ended = new boolean[graph.sourceCount];
        return 0;
    }

    @Implementation
    protected static int nGetNodeCount(long id, int type) {
        Graph graph = graph(id);
        return 1 == type ? graph.sinkCount : graph.sourceCount;
    }

    @Implementation
    protected static int nGetBufferSourceRequestCount(long id, int index) {
        Graph graph = graph(id);
        // FFmpeg counts the sink's failed requests here; this asks one buffer of each live input,
        // and none of input 0 while over four wait.
        return graph.ended[index] || (0 == index && graph.queue.size() > 4) ? 0 : 1;
    }

    @Implementation
    protected static int nWriteAudio(long id, int sourceIndex, ByteBuffer data, int offset, int capacity, long pts) {
        if (0 == sourceIndex) {
            byte[] bytes = new byte[capacity];
            for (int i = 0; i < capacity; i++) {
                bytes[i] = data.get(offset + i);
            }
            graph(id).queue.add(bytes);
        }
        return 0;
    }

    @Implementation
    protected static int nWriteEndOfStream(long id, int sourceIndex) {
        graph(id).ended[sourceIndex] = true;
        return 0;
    }

    @Implementation
    protected static int nReadAudio(long id, int index, ByteBuffer data, int offset, int capacity) {
        Graph graph = graph(id);
        int written = 0;
        while (written < capacity && !graph.queue.isEmpty()) {
            byte[] head = graph.queue.peek();
            int n = Math.min(capacity - written, head.length - graph.headOffset);
            for (int i = 0; i < n; i++) {
                data.put(offset + written + i, head[graph.headOffset + i]);
            }
            written += n;
            graph.headOffset += n;
            if (graph.headOffset == head.length) {
                graph.queue.poll();
                graph.headOffset = 0;
            }
        }
        if (written > 0) {
            return written;
        }
        return graph.sourceCount > 0 && graph.ended[0] ? AVERROR_EOF : EAGAIN;
    }
}
