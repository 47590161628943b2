/*
 * Feeds the album folder popup four MediaStore rows through a provider and checks the bucket list
 * it builds. The list starts with an all-media bucket with id -1 that covers every row, then has
 * one row per folder, with the Camera folder shown as "相机". Tapping a row must select that bucket
 * and move the picked mark to it. Buckets load outside the test thread, so the test polls and
 * idles the main looper until a bucket is selected, then measures and lays out the RecyclerView so
 * its rows exist.
 */
package com.taobao.taopai2.album.mediapick.folder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.ReadOnlyProvider;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPickAlbumFolderPopupWindowTest {

    /** MediaStore's files: id, path, media type (1 image, 3 video), bucket id, bucket name, mime; newest first. */
    public static final class Media extends ReadOnlyProvider {
        /**
         * MatrixCursor.addRow places values by position, so this works only if the query's
         * projection lists these six columns in this order. A projection with a different column
         * count makes addRow throw.
         */
        static final Object[][] ROWS = {
                {4L, camera("d.mp4"), 3, 10L, "Camera", "video/mp4"},
                {3L, camera("c.jpg"), 1, 10L, "Camera", "image/jpeg"},
                {2L, "/sdcard/Pictures/Trips/b.jpg", 1, 20L, "Trips", "image/jpeg"},
                {1L, camera("a.jpg"), 1, 10L, "Camera", "image/jpeg"},
        };

        /**
         * Builds paths under the public DCIM/Camera directory, and the test matches the bucket
         * path against the same call.
         */
        static String camera(String name) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + name;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // The selection must carry a "media_type=N" term (it must not be null). For
                // example, a selection with media_type=1 returns ids 3, 2 and 1, and one with
                // media_type=3 returns id 4.
                if (selection.contains("media_type=" + row[2])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

    }

    @Test
    public void listsAllMediaFirstThenEachFolderUnderItsLocalNameAndPicksTheOneTapped() throws Exception {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The read permission is granted before the popup is built, so its load can query the
        // provider.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/image_gallery.html"));
        // Asking for both photos and videos makes all four rows count.
        params.mediaType = "photo|video";
        MediaPickAlbumFolderPopupWindow popup = new MediaPickAlbumFolderPopupWindow(activity, params);
        int[] tapped = {-1};
        popup.setOnItemClickListener((parent, view, position, id) -> tapped[0] = position);
        // Polls up to 200 times at 10 ms, idling the main looper each round so results posted back
        // to it run.
        for (int i = 0; i < 200 && popup.getSelectBucket() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The all bucket has id -1 and count 4, and its path is d.mp4, the first row in the
        // provider's newest-first order.
        MediaBucket all = (MediaBucket) popup.getSelectBucket();
        assertEquals(-1, all.bucketId);
        assertEquals(activity.getString(R.string.taopai_pissarro_all_photos), all.displayName);
        assertEquals(4, all.count);
        assertEquals(Media.camera("d.mp4"), all.path);

        RecyclerView list = (RecyclerView) popup.mBucketPickClient.getView();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // There are three rows: the all bucket, Camera and Trips.
        assertEquals(3, list.getChildCount());
        View cameraRow = list.getChildAt(1);
        assertEquals("相机", ((TextView) cameraRow.findViewById(R.id.tv_folder_name)).getText().toString());
        // Camera counts ids 4, 3 and 1.
        assertEquals("3", ((TextView) cameraRow.findViewById(R.id.tv_folder_count)).getText().toString());
        assertEquals("Trips", ((TextView) list.getChildAt(2).findViewById(R.id.tv_folder_name)).getText().toString());

        // After the click, a second measure and layout rebinds the rows so the picked mark moves
        // from row 0 to row 1.
        cameraRow.performClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, tapped[0]);
        assertEquals("相机", ((MediaBucket) popup.getSelectBucket()).displayName);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.v_picked).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.v_picked).getVisibility());
    }
}
