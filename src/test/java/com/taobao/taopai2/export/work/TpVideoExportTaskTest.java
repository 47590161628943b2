/*
 * Drives video exports through TpMediaExportTaskManager using Robolectric's MediaExtractor shadow
 * and the image test's Heard listener. A video whose track has no readable format must fail with
 * -9989. With the Orange switch "export_video_by_marvel" set to "*", a readable 720x1280 video
 * must succeed with its cover. The publish result's URLs must point at local files holding the
 * same bytes as the inputs. clearConfig empties the "taopai" config after each test so the switch
 * doesn't carry into the next one.
 */
package com.taobao.taopai2.export.work;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.media.MediaFormat;
import android.net.Uri;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai2.export.ITpMediaExportListener;
import com.uploader.export.ITaskResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TpVideoExportTaskTest {

    @After
    public void clearConfig() {
        // An empty map clears the switch set by the Marvel test.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.<String, String>emptyMap());
    }

    @Test
    public void anUnreadableOversizedVideoFailsOnTheEngineFallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getFilesDir(), "broken.mp4");
        // The file holds 256 zero bytes, and the track registered for its path has an empty
        // MediaFormat.
        Files.write(video.toPath(), new byte[256]);
        // a track of no known kind: the video's info can't be read
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), new MediaFormat(), new byte[256]);
        TpImageExportTaskTest.Heard heard = new TpImageExportTaskTest.Heard();
        TpMediaExportTaskManager.getInstance().exportVideo(app, "title", null, video.getPath(), 100, 720,
                "guangguang", "publish", "tb_cover", "tb_video", null, null, heard);
        heard.await();
        // The failure carries error code -9989 and the source path.
        assertEquals(-9989, heard.errorCode);
        assertEquals(video.getPath(), heard.path);
    }

    @Test
    public void oversizedVideoIsCompressedByMarvelThenUploadedWithItsCover() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the switch to "*" selects Marvel compression for this export.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("export_video_by_marvel", "*"));
        File video = new File(app.getFilesDir(), "clip.mp4");
        byte[] content = new byte[256];
        // A single non-zero byte gives the content a distinct pattern, so the upload can be
        // matched to this input byte for byte.
        content[7] = 42;
        Files.write(video.toPath(), content);
        // An AVC track of 720x1280, 3,000,000 µs (3 s) long, at 30 fps, registered with the same
        // bytes as the file.
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 720, 1280);
        format.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, content);
        File cover = new File(app.getFilesDir(), "cover.jpg");
        Files.write(cover.toPath(), new byte[]{9, 9, 9});

        TpImageExportTaskTest.Heard heard = new TpImageExportTaskTest.Heard();
        // Heard ignores the publish result, so this wrapper listener captures it and forwards
        // every event to Heard.
        UnifiedPublishResult[] published = new UnifiedPublishResult[1];
        TpMediaExportTaskManager.getInstance().exportVideo(app, "title", cover.getPath(), video.getPath(), 100, 720,
                "guangguang", "publish", "tb_cover", "tb_video", null, null, new ITpMediaExportListener() {
                    @Override
                    public void onExportProgress(int progress) {
                        heard.onExportProgress(progress);
                    }

                    @Override
                    public void onExportSucceed(String path, ITaskResult uploadResult, UnifiedPublishResult result) {
                        published[0] = result;
                        heard.onExportSucceed(path, uploadResult, result);
                    }

                    @Override
                    public void onExportFail(String path, int errorCode, String subCode, String errorMsg) {
                        heard.onExportFail(path, errorCode, subCode, errorMsg);
                    }

                    @Override
                    public void onExportCancel() {
                        heard.onExportCancel();
                    }
                });
        heard.await();

        // An error code of 0 means no failure was reported.
        assertEquals(0, heard.errorCode);
        assertEquals(video.getPath(), heard.path);
        assertEquals(100, heard.progress);
        UnifiedPublishResult result = published[0];
        assertNotNull(result.videoFileId);
        // The published width is 720, the track's width.
        assertEquals(720, result.width);
        // The uploaded video holds exactly the source bytes, and the poster holds the cover's
        // three bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(Uri.parse(result.videoUrl).getPath()).toPath()));
        assertArrayEquals(new byte[]{9, 9, 9}, Files.readAllBytes(new File(Uri.parse(result.posterImageUrl).getPath()).toPath()));
    }
}
