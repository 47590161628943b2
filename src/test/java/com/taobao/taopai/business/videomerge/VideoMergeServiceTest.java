/*
 * Robolectric tests of VideoMergeService. listen() collects every "video_merge" local broadcast
 * into states. mergeOf builds a one-clip project document and pairs it with TaopaiParams parsed
 * from a merge page URL. merge() starts the service and idles the main looper so queued broadcasts
 * arrive. Tests then poll until the service stops itself and check the last state: COMPLETE with
 * an output path, or ERROR. The cases cover an unedited clip kept as it is, a media store clip
 * copied out through a fake provider, a preset transcode with progress reports, a missing clip,
 * and a request with no params.
 */
package com.taobao.taopai.business.videomerge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.system.OsConstants;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alimm.Maigc.Android.ReadOnlyProvider;
import com.alimm.Maigc.Android.Start;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.media.ShadowDeviceMediaCodec;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoMergeServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every broadcast state in arrival order; tests read the last for the outcome and the count to
     * rule out repeats.
     */
    private final List<Intent> states = new ArrayList<>();

    @Before
    public void listen() {
        // the host's part: the device tells its processor count (the session's statistics size by it)
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, Runtime.getRuntime().availableProcessors());
        // Local broadcasts are handed out through the main looper, so states fills only when that
        // looper is idled.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter("video_merge"));
    }

    /** The merge request of a one-clip project, as the merge page sends it. */
    private static Intent mergeOf(File clip, long durationUs, String query) {
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        // The clip spans its whole duration in microseconds from index 0, and the same file is
        // recorded as the original video.
        ProjectCompat.addClip(project, 0, clip.getAbsolutePath(), durationUs);
        ProjectCompat.setOrgVideoPath(project, clip.getAbsolutePath());
        // The service needs both extras; aMergeWithoutItsParamsEndsInError drops them to reach its
        // error path.
        return new Intent(RuntimeEnvironment.getApplication(), VideoMergeService.class)
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/merge_video.html?" + query)))
                .putExtra("taopai_document", document);
    }

    private VideoMergeService merge(Intent intent) {
        // Creates the service and delivers one start command with flags 0 and start id 1, then
        // idles once so synchronous outcomes are already broadcast when this returns.
        VideoMergeService service = Robolectric.buildService(VideoMergeService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void anUneditedClipWithinTheImportSizeIsTakenAsItIs() throws Exception {
        File clip = folder.newFile("in.mp4");
        // Four bytes keep the clip well within any import size.
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        Intent intent = mergeOf(clip, 2_000_000, "biz_scene=test");

        VideoMergeService service = merge(intent);

        Intent last = states.get(states.size() - 1);
        assertEquals(VideoMergeState.COMPLETE, last.getIntExtra("merge_state", -1));
        // The output is the input path itself, so nothing was copied or transcoded.
        assertEquals(clip.getAbsolutePath(), last.getStringExtra("output_path"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The media store: the video of id 5 is the clip that the test writes. */
    public static final class Videos extends ReadOnlyProvider {
        /**
         * Static because Robolectric builds the provider itself; the test sets the file before
         * registering it.
         */
        static File clip;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only video id 5 opens, so the service must reach the clip through the id set with
            // setOrgVideoId, not through any other URI.
            if (!uri.equals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 5))) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(clip, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are offered, so only the openFile route can supply the clip.
            return null;
        }
    }

    @Test
    public void anUneditedClipFromTheMediaStoreIsCopiedToANewOutput() throws Exception {
        Videos.clip = folder.newFile("picked.mp4");
        Files.write(Videos.clip.toPath(), new byte[]{5, 6, 7, 8});
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        ProjectCompat.addClip(project, 0, Videos.clip.getAbsolutePath(), 2_000_000);
        ProjectCompat.setOrgVideoPath(project, Videos.clip.getAbsolutePath());
        ProjectCompat.setOrgVideoId(project, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMergeService.class)
                .putExtra("taopai_enter_param", TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/merge_video.html?biz_scene=test")))
                .putExtra("taopai_document", document);

        VideoMergeService service = merge(intent);
        // Polls up to 10 s, sleeping 10 ms and idling the main looper each round so broadcasts
        // from background work are delivered.
        for (long end = System.currentTimeMillis() + 10000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent last = states.get(states.size() - 1);
        assertEquals(VideoMergeState.COMPLETE, last.getIntExtra("merge_state", -1));
        File output = new File(last.getStringExtra("output_path"));
        // A different path holding the same four bytes shows the clip was copied through the
        // provider into a new file.
        assertNotEquals(Videos.clip, output);
        assertArrayEquals(new byte[]{5, 6, 7, 8}, Files.readAllBytes(output.toPath()));
    }

    @Test
    @Config(shadows = {ShadowDeviceMediaCodec.class, ShadowDeviceMediaCodec.ShadowDeviceEGL14.class,
            ShadowDeviceMediaCodec.ShadowDeviceMediaExtractor.class})
    public void aClipWithAVideoPresetIsTranscodedToANewOutputWithItsProgress() throws Exception {
        Map<String, String> config = new HashMap<>();
        // The flag picks the MediaCodec encoder, which the shadows in @Config stand in for; the
        // config is emptied again after the run.
        config.put("exporterDefaultEncoderFactoryFlags", "media-codec");
        OrangeConfig.getInstance().updateConfig("taopai", config);
        File clip = folder.newFile("clip.mp4");
        // three frames (the host's decoder takes 512 bytes a frame), which the encoder stamps 33 ms apart
        byte[] frames = new byte[3 * 512];
        Files.write(clip.toPath(), frames);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        // Three frames 33 ms apart sit at 0, 33 and 66 ms, so the track lasts 66,000 µs.
        format.setLong(MediaFormat.KEY_DURATION, 66_000L);
        // Registers this track with Robolectric's extractor shadow under the clip's path, so the
        // service reads these frames.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format, frames);
        // The 720p preset makes this a transcode rather than a pass-through.
        Intent intent = mergeOf(clip, 66_000, "biz_scene=test&video_preset=720p");

        VideoMergeService service = merge(intent);
        for (long end = System.currentTimeMillis() + 30000; !shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        OrangeConfig.getInstance().updateConfig("taopai", new HashMap<>());

        Intent last = states.get(states.size() - 1);
        // On failure the assertion message shows the service's err_msg.
        assertEquals(last.getStringExtra("err_msg"), VideoMergeState.COMPLETE, last.getIntExtra("merge_state", -1));
        File output = new File(last.getStringExtra("output_path"));
        assertNotEquals(clip, output);
        assertTrue(output.length() > 0);
        List<Float> progress = new ArrayList<>();
        for (Intent state : states) {
            if (VideoMergeState.PROGRESS == state.getIntExtra("merge_state", -1)) {
                progress.add(state.getFloatExtra("merge_progress", -1));
            }
        }
        // Progress is frame time over duration: 33/66 gives 0.5 for the second report and 66/66
        // exactly 1 for the last.
        assertEquals(String.valueOf(progress), 3, progress.size());
        assertEquals(0.5f, progress.get(1), 0.01f);
        assertEquals(1f, progress.get(2), 0f);
    }

    @Test
    public void aTranscodeOfAMissingClipReportsOneErrorAndStops() throws Exception {
        // The file is never created.
        File clip = new File(folder.getRoot(), "gone.mp4");
        Intent intent = mergeOf(clip, 1_000_000, "biz_scene=test&video_preset=720p");

        VideoMergeService service = merge(intent);
        Start.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // a failure that repeated would go on after the stop
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one state, an error, with no progress or second error after it.
        assertEquals(1, states.size());
        assertEquals(VideoMergeState.ERROR, states.get(0).getIntExtra("merge_state", -1));
    }

    @Test
    public void aMergeWithoutItsParamsEndsInError() {
        // With no extras at all, the service reports the missing params and stops within the first
        // start command, so no polling is needed.
        VideoMergeService service = merge(new Intent(RuntimeEnvironment.getApplication(), VideoMergeService.class));

        assertEquals(1, states.size());
        assertEquals(VideoMergeState.ERROR, states.get(0).getIntExtra("merge_state", -1));
        assertEquals("TaopaiParams is null", states.get(0).getStringExtra("err_msg"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
