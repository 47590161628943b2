/*
 * Joins a sequence of media segments into one output file as a Callable that returns the output
 * path.
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.NativeMediaJoiner;
import com.taobao.taopai.tracking.Trackers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final
class JoinCallable implements Callable<String>
{
    public final SequenceBuilder builder;
    public final String outputPath;

    public JoinCallable(String outputPath, SequenceBuilder builder)
    {
        this.outputPath = outputPath;
        this.builder = builder;
    }

    @Override
    public String call() throws IOException
    {
        MediaSegment[] segments = builder.getSegments();
        final File outputFile = new File(outputPath);

        // The parent directory is created if needed. If it still isn't a directory, a tracking
        // message is sent and the join continues anyway.
        final File dir = outputFile.getParentFile();
        dir.mkdirs();

        if (!dir.isDirectory()) {
            Trackers.sendMessage(dir.toString());
        }

        final NativeMediaJoiner joiner = new NativeMediaJoiner(outputPath);

        try {
            // The joiner is configured from the first segment's path, so at least one segment is
            // required. Each segment is then appended with its in and out points and start time.
            joiner.configure(segments[0].path);
            for (MediaSegment segment : segments) {
                joiner.append(segment.path, segment.inPoint, segment.outPoint, segment.startTime);
            }
            joiner.finish();
        }
        finally {
            // The joiner is closed even if configure, append or finish throws.
            joiner.close();
        }
        return outputPath;
    }
}
