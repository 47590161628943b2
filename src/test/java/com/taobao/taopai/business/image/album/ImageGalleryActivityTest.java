/*
 * Robolectric tests of the image gallery page, launched by URL with a photo_max limit. setUp
 * clears the remote config, grants image read access and fills MediaStoreImages with two Camera
 * images and one Screenshots image, made as older, newer, shot, so the grid lists shot, newer,
 * older. The helpers wait for the grid to hold a given count and lay it out so its cells exist,
 * tick a cell's check, and take the next activity started for result. The tests cover picks within
 * the limit, both album popups, a preview's result, single picks, a scene that goes through
 * clipping, and the system picker used when config downgrades the gallery. tearDown resets
 * Pissarro's config and releases the controller instance, since both outlast a test.
 */
package com.taobao.taopai.business.image.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.Start;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.album.adapter.MediaImageAdapter;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai2.album.bean.MediaBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    /**
     * Each test appends the limit, e.g. URL + 2 lets two images be picked.
     */
    private static final String URL = "http://h5.m.taobao.com/taopai/image_gallery.html?biz_code=shop&photo_max=";

    /**
     * The three images made in setUp, in order of adding; the grid and the folders show them
     * newest first.
     */
    private File older, newer, shot;

    @Before
    public void setUp() throws Exception {
        // An empty map, so no flag set by another test carries over; tests that need a flag update
        // the config again before launching.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.<String, String>emptyMap());
        // Grants image read access, so the gallery can query the media store without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        MediaStoreImages.install();
        // Ids 1 and 2 go to album Camera and id 3 to Screenshots, which is therefore the newest
        // folder.
        older = MediaStoreImages.add("Camera", 40, 30);
        newer = MediaStoreImages.add("Camera", 30, 40);
        shot = MediaStoreImages.add("Screenshots", 20, 20);
    }

    /** The gallery configures the image pages for the app's run, and a scene leaves its graph: the next test
     *  starts from the defaults. */
    @After
    public void tearDown() {
        Pissarro.instance().setConfig(new Config.Builder().build());
        TPControllerInstance.release();
    }

    private static RecyclerView grid(Activity activity, int count) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.grid);
        // Waits until an adapter is set and holds count items, so the assertions never see a
        // half-filled grid.
        Start.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        // Measuring and laying out at 1080x1920 creates the view holders that
        // findViewHolderForAdapterPosition returns; without it they would be null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static void check(RecyclerView grid, int position) {
        // Clicks the cell's check mark rather than its image, which picks the image instead of
        // opening the preview.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.media_check).performClick();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Waits for a start for result, then takes it off the queue, so the next call sees the
        // start after it.
        Start.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void assertCopies(String[] paths, File... images) {
        assertEquals(images.length, paths.length);
        for (int i = 0; i < images.length; i++) {
            // Each output path is a copy whose name ends in "_" plus the source file's name, with
            // the same byte length, in the order given.
            assertTrue(paths[i], paths[i].endsWith("_" + images[i].getName()));
            assertEquals(images[i].length(), new File(paths[i]).length());
        }
    }

    @Test
    public void picksWithinTheLimitAndGoesOnToEditWithThePicks() throws Exception {
        Activity activity = Start.launch(URL + 2).get();
        RecyclerView grid = grid(activity, 3);
        TextView ensure = activity.findViewById(R.id.ensure_t);
        // Next stays disabled while nothing is picked.
        assertFalse(ensure.isEnabled());

        // Position 1 is newer and position 0 is shot, so the pick order is newer, then shot.
        check(grid, 1);
        check(grid, 0);
        assertTrue(ensure.isEnabled());
        assertEquals("Next (2)", ensure.getText().toString());
        // A third pick past the limit of 2 brings up a dialog instead of being checked.
        check(grid, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can pick up to 2 images", shadowOf(dialog).getMessage().toString());

        ensure.performClick();
        Intent edit = next(activity);
        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", edit.getDataString());
        // newest first in the grid, in pick order on the way out, as copies in the app's cache
        assertCopies(edit.getStringArrayExtra("pic_path"), newer, shot);

        // the edit page's result is the gallery's
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("elements", "[]"));
        // Once the edit page returns OK, the gallery finishes with the same elements extra as its
        // own result.
        assertTrue(activity.isFinishing());
        assertEquals("[]", shadowOf(activity).getResultIntent().getStringExtra("elements"));
    }

    @Test
    public void listsTheAlbumChosenInThePopup() throws Exception {
        Activity activity = Start.launch(URL + 9).get();
        grid(activity, 3);
        activity.findViewById(R.id.album_container).performClick();
        ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Three rows: the folder of all images, then Screenshots, then Camera.
        Start.waitFor(() -> albums.getAdapter().getCount() == 3);

        // the folder of all, then each folder, newest first
        albums.performItemClick(null, 2, 0);
        // Position 2 is Camera, so the grid shrinks to its two images and the album name changes
        // with it.
        RecyclerView grid = grid(activity, 2);
        TextView name = activity.findViewById(R.id.album_name);
        assertEquals("Camera", name.getText().toString());
        MediaBean first = ((MediaImageAdapter) grid.getAdapter()).getItem(0);
        assertEquals(newer.getPath(), first.getPath());
    }

    private static void pickAlbum(Activity activity, int position) throws InterruptedException {
        activity.findViewById(R.id.album_container).performClick();
        ListView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        Start.waitFor(() -> albums.getAdapter().getCount() == 3);
        albums.performItemClick(null, position, 0);
    }

    @Test
    public void aFolderOfAsManyImagesReplacesTheOldOne() throws Exception {
        // A second Screenshots image gives both folders two images, so the grid's count cannot
        // tell them apart and the test waits on the first item's path instead.
        File second = MediaStoreImages.add("Screenshots", 20, 30);
        Activity activity = Start.launch(URL + 9).get();
        RecyclerView grid = grid(activity, 4);
        pickAlbum(activity, 2); // Camera, two images
        Start.waitFor(() -> newer.getPath().equals(((MediaImageAdapter) grid.getAdapter()).getItem(0).getPath()));
        pickAlbum(activity, 1); // Screenshots, the newest folder, two images too
        assertEquals("Screenshots", ((TextView) activity.findViewById(R.id.album_name)).getText().toString());
        Start.waitFor(() -> second.getPath().equals(((MediaImageAdapter) grid.getAdapter()).getItem(0).getPath()));
    }

    @Test
    public void theNewFolderPopupListsTheFolderPicked() throws Exception {
        // With this flag the popup uses a layout whose second child is a RecyclerView of folders.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("is_enable_gallery_ui_upgrade", "true"));
        Activity activity = Start.launch(URL + 9).get();
        grid(activity, 3);
        activity.findViewById(R.id.album_container).performClick();
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView folders = (RecyclerView) content.getChildAt(1);
        Start.waitFor(() -> folders.getAdapter().getItemCount() == 3);
        folders.measure(1080, 1920);
        folders.layout(0, 0, 1080, 1920);
        // Clicks each folder row whose count reads 2; only Camera holds two here, while the
        // all-images row shows 3 and Screenshots 1.
        for (int i = 0; i < folders.getChildCount(); i++) {
            if ("2".contentEquals(((TextView) folders.getChildAt(i).findViewById(R.id.tv_folder_count)).getText())) {
                folders.getChildAt(i).performClick();
            }
        }
        RecyclerView grid = grid(activity, 2);
        assertEquals(newer.getPath(), ((MediaImageAdapter) grid.getAdapter()).getItem(0).getPath());
    }

    @Test
    public void previewsAndTakesBackWhatThePreviewChecked() throws Exception {
        Activity activity = Start.launch(URL + 9).get();
        RecyclerView grid = grid(activity, 3);
        // Tapping the image rather than the check opens the preview at that position; position 2
        // holds older.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.media_image).performClick();
        Intent preview = next(activity);
        assertEquals("http://h5.m.taobao.com/taopai/image_preview.html", preview.getDataString());
        assertEquals(2, preview.getIntExtra("PREVIEW_POSITION", -1));

        MediaBean checked = ((MediaImageAdapter) grid.getAdapter()).getItem(2);
        // The preview's result lists the item at position 2 as checked and no edited images.
        ArrayList<MediaBean> list = new ArrayList<>(Collections.singletonList(checked));
        Intent back = new Intent().putParcelableArrayListExtra("PREVIEW_CHECKED", list)
                .putParcelableArrayListExtra("PREVIEW_EDITED", new ArrayList<MediaBean>());
        // Even a cancelled preview hands its checked list back, and the gallery takes it as its
        // picks.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_CANCELED, back);
        TextView ensure = activity.findViewById(R.id.ensure_t);
        assertEquals("Next (1)", ensure.getText().toString());
        ensure.performClick();
        assertCopies(next(activity).getStringArrayExtra("pic_path"), older);
    }

    @Test
    public void singlePickGoesStraightToEdit() throws Exception {
        // With a limit of 1, tapping an image goes on at once without the Next button.
        Activity activity = Start.launch(URL + 1).get();
        RecyclerView grid = grid(activity, 3);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media_image).performClick();
        Intent edit = next(activity);
        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", edit.getDataString());
        // Position 0 holds shot, the newest image.
        assertCopies(new String[]{edit.getStringExtra("IMAGE_PATH")}, shot);
    }

    @Test
    public void aSinglePickInASceneGoesOnToClipThenToEdit() throws Exception {
        // This record page with a scene and photo_max=1 starts the gallery, which is then launched
        // from that very intent so it runs within the scene.
        Activity launcher = Start.launch("http://h5.m.taobao.com/taopai/record.html?scene=imageEditOld&photo_max=1").get();
        Activity gallery = Start.launch(next(launcher)).get();
        RecyclerView grid = grid(gallery, 3);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media_image).performClick();
        Intent clip = next(gallery);
        assertEquals("http://h5.m.taobao.com/taopai/imageClip.html", clip.getDataString());
        Activity clipPage = Start.launch(clip).get();
        PissarroCropView cropView = clipPage.findViewById(R.id.cropview);
        // Confirming only after the crop view has a cropped bitmap gives the clip page an image to
        // pass on.
        Start.waitFor(() -> cropView.getCroppedBitmap() != null);
        clipPage.findViewById(R.id.ensure).performClick();
        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", next(clipPage).getDataString());
    }

    @Test
    public void theSystemPickerStandsInWhereTheGalleryIsDowngraded() throws Exception {
        Map<String, String> config = new HashMap<>();
        // Lists the running SDK level as downgraded and sets the flag for biz_code shop, so the
        // gallery hands off to the system picker.
        config.put("imageGalleryDowngradeApiLevels", "[" + android.os.Build.VERSION.SDK_INT + "]");
        config.put("imageGalleryDowngrade_shop", "true");
        OrangeConfig.getInstance().updateConfig("taopai", config);
        Activity activity = Start.launch(URL + 2).get();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Returns ids 1 to 3, one more than photo_max allows.
        ClipData clip = ClipData.newRawUri("", MediaStoreImages.uri(1));
        clip.addItem(new ClipData.Item(MediaStoreImages.uri(2)));
        clip.addItem(new ClipData.Item(MediaStoreImages.uri(3)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, picked);
        Intent edit = next(activity);
        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", edit.getDataString());
        // Only the first two picks are used, by their own paths rather than copies, and a toast
        // says so.
        assertArrayEquals(new String[]{older.getPath(), newer.getPath()}, edit.getStringArrayExtra("pic_path"));
        assertEquals("Only the first 2 images are used", ShadowToast.getTextOfLatestToast());
    }
}
