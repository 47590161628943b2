/*
 * Robolectric tests of the video picker. A fake media store hands the picker two video rows, and
 * the picker is launched from its page URL. The list helper then idles the main looper until the
 * grid fills. Each test drives picking, reordering and deleting through the activity's own
 * methods, then checks the next button and the intent sent to the clip page. The shared controller
 * instance is released after every test.
 */
package com.taobao.taopai.business.record.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.ReadOnlyProvider;
import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.record.model.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPickerActivityTest {

    /** The device's media store, holding two videos. */
    public static final class Videos extends ReadOnlyProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // MatrixCursor.addRow throws unless each row has exactly one value per column, so the
            // picker's projection must ask for six columns in the order these rows use.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows come back in this order, so b.mp4 is grid position 0 and a.mp4 is position 1;
            // the first test's expected clip order depends on that.
            cursor.addRow(new Object[]{11L, "/sdcard/DCIM/b.mp4", 8000L, 720, 1280, 200L});
            cursor.addRow(new Object[]{10L, "/sdcard/DCIM/a.mp4", 65000L, 1280, 720, 100L});
            return cursor;
        }

    }

    @After
    public void release() {
        // @After runs even when a test fails, so the next test's launch starts without this test's
        // controller state.
        TPControllerInstance.release();
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round so the
     * picker's posted results reach the adapter; the view comes back even if still empty, leaving
     * the caller's assertions to catch that.
     */
    private static RecyclerView list(Activity activity, int id) throws InterruptedException {
        RecyclerView view = activity.findViewById(id);
        // The adapter must already be set when the view is found, or this throws.
        for (int i = 0; i < 100 && view.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pickedVideosGoToTheClipPageInTheirOrder() throws Exception {
        // The permission has to be granted before launch, or the picker would not reach the media
        // query.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // Registers the fake provider under the media store authority, so the picker's query gets
        // the two rows above.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        VideoPickerActivity picker = (VideoPickerActivity) Start.launch(
            "http://h5.m.taobao.com/taopai/select.html?biz_scene=guangguang").get();
        RecyclerView grid = list(picker, R.id.taopai_video_picker_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // With nothing picked, the next button starts disabled.
        assertFalse(picker.findViewById(R.id.taopai_video_picker_next).isEnabled());

        // Picking position 1 then 0 gives [a, b]; moved(0, 1) turns that into [b, a], which is the
        // order the clip page must receive.
        picker.itemclicked(1);
        picker.itemclicked(0);
        picker.moved(0, 1);
        assertTrue(picker.findViewById(R.id.taopai_video_picker_next).isEnabled());
        picker.findViewById(R.id.taopai_video_picker_next).performClick();

        Intent clip = shadowOf(picker).getNextStartedActivity();
        assertEquals("http://h5.m.taobao.com/taopai/clip.html", clip.getDataString());
        // The picked videos travel as one serialized list, so the unchecked cast relies on that
        // extra holding VideoInfo items.
        List<VideoInfo> videos = (List<VideoInfo>) clip.getSerializableExtra("taopai_clip_local_video_info");
        assertEquals("/sdcard/DCIM/b.mp4", videos.get(0).getPath());
        assertEquals("/sdcard/DCIM/a.mp4", videos.get(1).getPath());
        // 65000 is a.mp4's duration from its row, so the duration travels with the path through
        // the reorder.
        assertEquals(65000L, videos.get(1).getDuration());
    }

    @Test
    public void unpickingAndDeletingTakeVideosOffThePickedList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        VideoPickerActivity picker = (VideoPickerActivity) Start.launch("http://h5.m.taobao.com/taopai/select.html").get();
        list(picker, R.id.taopai_video_picker_grid);
        RecyclerView picked = picker.findViewById(R.id.taopai_video_picker_picked);

        picker.itemclicked(0);
        picker.itemclicked(1);
        // A second click on position 0 unpicks it, leaving one entry; delete(0) then removes that
        // entry by its place in the picked list, and the next button goes back to disabled.
        picker.itemclicked(0);
        assertEquals(1, picked.getAdapter().getItemCount());
        picker.delete(0);
        assertEquals(0, picked.getAdapter().getItemCount());
        assertFalse(picker.findViewById(R.id.taopai_video_picker_next).isEnabled());
    }
}
