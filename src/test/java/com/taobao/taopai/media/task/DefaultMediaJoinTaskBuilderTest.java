package com.taobao.taopai.media.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import com.alimm.Maigc.Android.ReadOnlyProvider;
import org.robolectric.RuntimeEnvironment;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.media.DefaultMediaTranscoderTest;
import com.taobao.tixel.api.media.task.MediaClipCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinCreateInfo;
import com.taobao.tixel.api.media.task.MediaJoinTaskBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DefaultMediaTranscoderTest.TrackRecordingMuxer.class)
public class DefaultMediaJoinTaskBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The media store: content://media/external/video/media/1 is the clip written by the test. */
    public static final class Videos extends ReadOnlyProvider {
        /**
         * Static, because Robolectric creates the provider and the test has no instance to pass
         * the path to; each test sets it before building.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column, which holds the file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            // Only id 1 gets a row; any other id returns an empty cursor, which leads to the "uri
            // convert path fail" error checked in the second test.
            if (uri.getLastPathSegment().equals("1")) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

    }

    private MediaJoinTaskBuilder builderFor(MediaClipCreateInfo clip) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        // the host has no processor count (Os.sysconf), which the session's frame statistics need
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("render_cost_optimize", "true"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/clip.html?biz_scene=test"));
        SessionBootstrap bootstrap = Sessions.bootstrap(context, intent, null);
        SessionClient session = bootstrap.createSessionClient();
        MediaJoinTaskBuilder builder = bootstrap.createMediaTranscoder(session);
        builder.setContext(context);
        // Source and destination are fixed at 64x64 for both tests, while outWidth and outHeight
        // are left to each test.
        clip.videoWidth = 64;
        clip.videoHeight = 64;
        clip.destWidth = 64;
        clip.destHeight = 64;
        // A path in the temporary folder; the first test checks that the result keeps this same
        // File instance.
        clip.outputPath = new File(folder.getRoot(), "out.mp4");
        builder.add(clip);
        return builder;
    }

    @Test
    public void transcodesTheClipRangeIntoItsOutput() throws Exception {
        File input = folder.newFile("clip.mp4");
        Videos.path = input.getAbsolutePath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        // Registered under the absolute path that Videos returns for id 1, so an extractor opened
        // on the resolved path finds this 64x64 AVC track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input.getAbsolutePath()), format, new byte[]{7, 8, 9, 10});

        MediaClipCreateInfo clip = new MediaClipCreateInfo(Uri.parse("content://media/external/video/media/1"), 0, 1000);
        // 32x32 output; the width is read back from the recording muxer below.
        clip.outWidth = clip.outHeight = 32;
        List<Float> progress = new ArrayList<>();
        // blockingGet waits for the task, and the listener collects every progress value.
        MediaJoinCreateInfo result = builderFor(clip).toSingle((sender, level, value) -> progress.add(value)).blockingGet();

        assertSame(clip.outputPath, result.outputPath);
        assertTrue(result.outputPath.length() > 0);
        // The last progress reported is exactly 1.0.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertEquals(32, DefaultMediaTranscoderTest.TrackRecordingMuxer.last(MediaFormat.KEY_WIDTH));
    }

    @Test
    public void aClipThatTheStoreDoesNotKnowEndsInAnError() throws Exception {
        MediaClipCreateInfo clip = new MediaClipCreateInfo(Uri.parse("content://media/external/video/media/2"), 0, 1000);
        try {
            // No progress listener is passed; blockingGet is expected to throw, and reaching
            // fail() means it did not.
            builderFor(clip).toSingle(null).blockingGet();
            fail();
        } catch (RuntimeException e) {
            // blockingGet wraps checked exceptions in a RuntimeException, so the message is taken
            // from the cause when there is one.
            assertEquals("uri convert path fail", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
    }
}
