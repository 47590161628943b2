/*
 * Tests DataService's video publish under Robolectric. setUp writes a video file and a cover file
 * into the app cache, and submit() sends them through submitVideo with fixed arguments. await and
 * awaitError subscribe to the resulting Single and idle until a value or an error lands. The
 * success case maps the result through PublishResultFunction and then saves it. The failure cases
 * either override the submit step or point the cover at a file that does not exist.
 */
package com.taobao.taopai.business.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.taobao.taopai.business.module.upload.PublishResultFunction;
import com.taobao.taopai.business.module.upload.UploaderTaskAdapter;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.request.share.SubmitVideoParams;
import com.taobao.taopai.business.request.share.SubmitVideoResult;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.module.upload.UploadServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so each test gets its own info and may change its
     * paths freely.
     */
    private final ShareVideoInfo info = new ShareVideoInfo();

    @Before
    public void setUp() throws Exception {
        info.mLocalVideoPath = new File(app.getCacheDir(), "clip.mp4").getPath();
        // Both files are written to disk because the upload reads them; missingCoverFails swaps
        // the cover path to one never written.
        Files.write(new File(info.mLocalVideoPath).toPath(), new byte[4096]);
        info.mLocalVideoCoverPath = new File(app.getCacheDir(), "cover.jpg").getPath();
        Files.write(new File(info.mLocalVideoCoverPath).toPath(), "jpeg".getBytes());
    }

    /** Publish as the merge page does: video and cover go up, the submit returns the content id. */
    @Test
    public void submitVideoPublishes() {
        ShareVideoInfo published = await(submit(new DataService()).map(new PublishResultFunction(info)));
        assertNotNull(published.videoId);
        // The stored file's name, taken from the URL's path, must begin with the fileId the
        // publish returned.
        assertTrue(new File(Uri.parse(published.fileUrl).getPath()).getName().startsWith(published.fileId));
        // The cover URL must resolve to a file that exists.
        assertTrue(new File(Uri.parse(published.coverUrl).getPath()).isFile());

        VideoSaveResult saved = await(new DataService().saveVideo(published));
        assertNotNull(saved.model);
    }

    /** An answer without a content id fails the publish. */
    @Test
    public void missingContentIdFails() {
        // Replaces only the submit request with an empty response, so the uploads still run and
        // the failure comes from the missing content id.
        DataService noId = new DataService() {
            @Override
            public Single<Response<SubmitVideoResult>> submitVideo(SubmitVideoParams params) {
                return Single.just(new SubmitVideoResponse());
            }
        };
        // The empty answer surfaces as a NullPointerException from the publish chain rather than
        // as a value.
        assertTrue(awaitError(submit(noId)) instanceof NullPointerException);
    }

    /** A missing cover fails the whole publish with the uploader's error, marked as an image upload. */
    @Test
    public void missingCoverFails() {
        info.mLocalVideoCoverPath = new File(app.getCacheDir(), "gone.jpg").getPath();
        UploaderTaskException error = (UploaderTaskException) awaitError(submit(new DataService()));
        // The uploader's own error code is kept, and the type marks which upload failed.
        assertEquals("FILE_NOT_FOUND", error.error.code);
        assertEquals(UploaderTaskAdapter.TYPE_IMAGE, error.type);
    }

    private Single<com.taobao.taopai.business.request.share.UnifiedPublishResult> submit(DataService service) {
        // The last three arguments are left null for every test.
        return service.submitVideo("title", info.mLocalVideoPath, info.mLocalVideoCoverPath, "svideo",
                "m_tb_svideo_preimg", "content", null, null, null);
    }

    private static <T> T await(Single<T> single) {
        // One reference holds either the value or the Throwable; RxJava 2 forbids null emissions,
        // so non-null means the Single has finished.
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        UploadServiceTest.idleUntil(() -> result.get() != null);
        // An error is rethrown as an AssertionError carrying the cause, so a failed publish fails
        // the test with its real reason.
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    private static Throwable awaitError(Single<?> single) {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // A success is stored as an AssertionError naming the value, so the wait still ends and
        // the caller's type checks then fail.
        single.subscribe(value -> error.set(new AssertionError("no error: " + value)), error::set);
        UploadServiceTest.idleUntil(() -> error.get() != null);
        return error.get();
    }
}
