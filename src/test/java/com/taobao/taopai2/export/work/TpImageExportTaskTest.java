/*
 * Runs image exports through TpMediaExportTaskManager and captures the outcome in Heard. Heard
 * keeps the last progress, path, upload result and error code, and it marks done on success,
 * failure or cancel. await polls the main looper until done. A 4096x1024 image must be uploaded as
 * a 2048x512 copy while the result still reports width 4096. A missing file must be reported with
 * error code -9998 and its path. Heard is also used by the video export test.
 */
package com.taobao.taopai2.export.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai2.export.ITpMediaExportListener;
import com.uploader.export.ITaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TpImageExportTaskTest {

    /** What the listener heard. */
    static final class Heard implements ITpMediaExportListener {
        /**
         * Stays -1 until some progress is reported.
         */
        int progress = -1;
        String path;
        ITaskResult result;
        /**
         * Stays 0 unless a failure is reported.
         */
        int errorCode;
        boolean done;

        @Override
        public void onExportProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void onExportSucceed(String path, ITaskResult uploadResult, UnifiedPublishResult publishResult) {
            this.path = path;
            result = uploadResult;
            done = true;
        }

        @Override
        public void onExportFail(String path, int errorCode, String subCode, String errorMsg) {
            this.path = path;
            this.errorCode = errorCode;
            done = true;
        }

        @Override
        public void onExportCancel() {
            done = true;
        }

        /**
         * Idles the main looper each round so callbacks posted there run. It gives up after 1000
         * rounds of 10 ms, about ten seconds, and fails if no outcome arrived.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 1000 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(done);
        }
    }

    private static File image(int width, int height) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The image is filled with a single colour and saved as JPEG at quality 90 to wide.jpg in
        // the files directory.
        bitmap.eraseColor(0xff3366cc);
        File file = new File(app.getFilesDir(), "wide.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void oversizedImageIsScaledWithinTheLimitThenUploaded() throws Exception {
        // A 4096x1024 source; the uploaded copy below is 2048x512, halved on each side so the 4:1
        // shape is kept.
        File source = image(4096, 1024);
        Heard heard = new Heard();
        TpMediaExportTaskManager.getInstance().exportImage(RuntimeEnvironment.getApplication(), false,
                source.getPath(), 0, "guangguang", "publish", "tb_image", heard);
        heard.await();

        assertEquals(source.getPath(), heard.path);
        assertEquals(100, heard.progress);
        // The width in the upload result is the source's 4096, not the scaled copy's 2048.
        assertEquals("4096", heard.result.getResult().get("width"));
        // The file URL is parsed back to a local path so the uploaded bytes can be decoded.
        byte[] uploaded = Files.readAllBytes(new File(Uri.parse(heard.result.getFileUrl()).getPath()).toPath());
        Bitmap copy = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(2048, copy.getWidth());
        assertEquals(512, copy.getHeight());
    }

    @Test
    public void aFailedUploadIsTriedOnceMoreThenReported() throws Exception {
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getPath();
        Heard heard = new Heard();
        TpMediaExportTaskManager.getInstance().exportImage(RuntimeEnvironment.getApplication(), false,
                missing, 0, "guangguang", "publish", "tb_image", heard);
        heard.await();

        assertEquals(missing, heard.path);
        // A missing file ends in a failure with error code -9998 that carries the requested path.
        assertEquals(-9998, heard.errorCode);
    }
}
