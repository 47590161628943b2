/*
 * Drives the live preview page end to end. The test builds a project of three fake clips and
 * launches the page through Start with the clip at index 1 selected. It then deletes that clip
 * with the remove button and exits. The page must finish with RESULT_OK and return the original
 * indexes of the clips that are left. TPControllerInstance is released before each test, so no
 * workflow state carries over between tests.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LivePreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshWorkflow() {
        TPControllerInstance.release();
    }

    @Test
    public void theSelectedClipIsDeletedAndTheIndexesLeftAreReturned() throws Exception {
        // three recorded clips, as the record page hands them on
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        for (int i = 0; i < 3; i++) {
            // Each clip is an empty temp file that ShadowMediaExtractor is told holds one 64x64
            // AVC track, so the page can open it. The file is added at position i with 1_000_000
            // as its duration argument.
            File clip = folder.newFile("clip" + i + ".mp4");
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getAbsolutePath()),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[]{1, 2, 3, 4});
            ProjectCompat.addClip(project, i, clip.getAbsolutePath(), 1_000_000);
        }
        Intent intent = Start.intent("http://h5.m.taobao.com/taopai/live_preview.html?biz_scene=test")
                .putExtra("taopai_document", document)
                .putExtra("media_index", "1");
        Activity page = Start.launch(intent).get();
        RecyclerView clips = page.findViewById(R.id.taopai_thumb_list);
        assertEquals(3, clips.getAdapter().getItemCount());

        page.findViewById(R.id.btn_remove_item).performClick();
        // Idling runs the adapter update posted by the removal before the item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, clips.getAdapter().getItemCount());
        page.findViewById(R.id.btn_exit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // With clip 1 gone, the result lists the remaining clips by their original positions, 0
        // and 2, not renumbered as 0 and 1.
        assertArrayEquals(new int[]{0, 2}, shadowOf(page).getResultIntent().getIntArrayExtra("selection"));
    }
}
