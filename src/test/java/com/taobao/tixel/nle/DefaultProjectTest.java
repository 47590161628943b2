/*
 * Checks that a project joins the video tracks of its document's track group into one snapshot
 * file, ordered by in point rather than document order, and hands out the same cached job again
 * while the clips stay the same. Each clip is an empty temporary file that Robolectric's
 * ShadowMediaExtractor registers as one 64×64 AVC track carrying the given sample bytes. Because
 * of that, the snapshot file's bytes show which clip's samples were written first. The test also
 * checks that the snapshot keeps the group's volume and that the session data carries the document
 * object itself.
 */
package com.taobao.tixel.nle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaFormat;

import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class DefaultProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file on disk stays empty. Its one track and samples exist only in the shadow extractor,
     * registered under the file's absolute path, which is also the path the clip is known by.
     */
    private String clip(String name, byte[] samples) throws Exception {
        File file = folder.newFile(name);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, samples);
        return file.getAbsolutePath();
    }

    /**
     * Start time and in point are both set to the same value, so each track sits on the timeline
     * where its source is cut. For example, in 2 and out 4 give a track that starts at 2 and plays
     * to 4.
     */
    private VideoTrack video(DefaultTixelDocument document, TrackGroup group, String path, float in, float out) {
        VideoTrack track = document.createNode(VideoTrack.class);
        track.setPath(path);
        track.setStartTime(in);
        track.setInPoint(in);
        track.setOutPoint(out);
        group.appendChild(track);
        return track;
    }

    @Test
    public void joinsTheVideoTracksIntoOneCachedSnapshot() throws Exception {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        project.setProjectDir(folder.newFolder("project"));
        TrackGroup group = document.createNode(TrackGroup.class);
        document.getDocumentElement().appendChild(group);
        // Set on the group so the test can check that the snapshot track carries the same volume.
        group.setVolume(0.5f);
        // document order is b, a; the snapshot orders them by in point
        video(document, group, clip("b.mp4", new byte[]{4, 5, 6}), 2f, 4f);
        video(document, group, clip("a.mp4", new byte[]{1, 2, 3}), 0f, 2f);

        Single<VideoTrack> job = project.getSnapshotVideoTrack();
        // blockingGet waits for the join to finish and rethrows its error if the job fails.
        VideoTrack snapshot = job.blockingGet();
        File output = new File(snapshot.getPath());
        assertTrue(output.isFile());
        assertTrue(output.getName().startsWith("snapshot-video-"));
        byte[] bytes = Files.readAllBytes(output.toPath());
        // Clip a has in point 0 and clip b has in point 2, so a's samples must come first even
        // though b was appended first.
        assertTrue(indexOf(bytes, new byte[]{1, 2, 3}) < indexOf(bytes, new byte[]{4, 5, 6}));
        assertEquals(0.5f, snapshot.getVolume(), 0f);
        // same clips: the cached job is handed out again
        assertSame(job, project.getSnapshotVideoTrack());

        Intent intent = new Intent();
        project.fillSessionData(intent);
        // The Intent is never parcelled here, so the extra is the very object that was put in, and
        // assertSame can hold.
        assertSame(document, intent.getSerializableExtra("taopai_document"));
    }

    /**
     * Naive search that returns the first index where part starts in data. For data {9, 1, 2, 3}
     * and part {1, 2, 3}, the outer loop fails at i = 0 and returns 1. An empty part gives 0.
     */
    private static int indexOf(byte[] data, byte[] part) {
        // On the first mismatching byte, the labelled continue moves on to the next start index
        // instead of finishing the inner loop.
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
