/*
 * Tests the image preview page by launching it through Start on three generated images, each 300
 * px wide with heights 201, 202 and 203. The images are serialised as MediaImage JSON in
 * PREVIEW_ALL, and the page opens at position 0. Each test clicks the check box on chosen pages,
 * then reads the started-for-result intent, the page's own result or the dialog it shows. The
 * files field records the generated images in page order so that returned paths can be compared
 * with them, which means open() must run first.
 */
package com.taobao.taopai.business.image.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai2.album.bean.MediaBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * image_preview.html: pages through the images handed in, checks and unchecks them, and goes on to edit with the
 * checked ones, or returns them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    /**
     * open(String) lets a test append query parameters to this base URL; both the intent and the
     * TaopaiParams extra are built from the final string.
     */
    private static final String URL = "http://h5.m.taobao.com/taopai/image_preview.html?bizScene=test";

    /**
     * Filled by open, one file per image in page order, so files.get(1) is the second page's
     * image.
     */
    private final List<File> files = new ArrayList<>();

    /** Pissarro's config and artwork flag live for the process: each test starts from the defaults. */
    @Before
    public void defaults() {
        Pissarro.instance().setConfig(new Config.Builder().build());
        Pissarro.instance().setArtwork(false);
    }

    private Activity open() throws Exception {
        return open(URL);
    }

    private Activity open(String url) throws Exception {
        MediaStoreImages.install();
        List<MediaBean> all = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Each image gets id i and a height of 200 + i, so the three entries differ in both id
            // and size.
            File file = MediaStoreImages.add("Camera", 300, 200 + i);
            files.add(file);
            MediaImage image = new MediaImage();
            image.setId(i);
            image.setPath(file.getPath());
            image.setWidth(300);
            image.setHeight(200 + i);
            all.add(image);
        }
        Intent intent = Start.intent(url).putExtra("PREVIEW_ALL", JSON.toJSONString(all))
                .putExtra("PREVIEW_POSITION", 0)
                .putExtra("pissaro_taopai_param", TaopaiParams.from(Uri.parse(url)));
        return Start.launch(intent).get();
    }

    @Test
    public void checksImagesAcrossPagesAndGoesOnToEditWithThem() throws Exception {
        Activity activity = open();
        TextView ensure = activity.findViewById(R.id.ensure);
        // With nothing checked, the confirm button starts disabled.
        assertFalse(ensure.isEnabled());

        // This click and the next three check pages 0, 2 and 1, then uncheck page 2 again, leaving
        // pages 0 and 1 checked.
        activity.findViewById(R.id.media_check).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        activity.findViewById(R.id.media_check).performClick();
        pager.setCurrentItem(1);
        activity.findViewById(R.id.media_check).performClick();
        // unchecking the third image again
        pager.setCurrentItem(2);
        activity.findViewById(R.id.media_check).performClick();
        // The label shows the checked count: two, after three checks and one uncheck.
        assertEquals("Done (2)", ensure.getText().toString());
        assertTrue(ensure.isEnabled());

        ensure.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The edit page may be started after the click returns, so the peek is awaited; peek
        // leaves the intent queued for the get call below.
        Start.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent next = shadow.getNextStartedActivityForResult().intent;
        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", next.getDataString());
        // One path per checked image; the first must be an existing file.
        String[] paths = next.getStringArrayExtra("pic_path");
        assertEquals(2, paths.length);
        assertEquals(2, next.<MediaBean>getParcelableArrayListExtra("PREVIEW_CHECKED").size());
        assertTrue(new File(paths[0]).isFile());
    }

    @Test
    public void editOpensTheEditorOnTheImageShown() throws Exception {
        Activity activity = open();
        // Edit starts the editor straight away for the image on screen, with no wait; launching
        // that intent gives an editor pager with a single page.
        activity.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", edit.getDataString());
        Activity editor = Start.launch(edit).get();
        assertEquals(1, ((ViewPager) editor.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void theEditPagesResultIsThePreviewsInTheMessageVersion() throws Exception {
        // biz_line=message and enable_cut_ratio=false select the flow whose result handling is
        // checked here.
        Activity activity = open(URL + "&biz_line=message&enable_cut_ratio=false");
        activity.findViewById(R.id.media_check).performClick();
        activity.findViewById(R.id.ensure).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Start.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        // The editor is launched from a new Intent copied from edit, while edit itself is passed
        // to receiveResult below.
        Activity editor = Start.launch(new Intent(edit)).get();
        // The editor is confirmed only once its GPU view holds a bitmap.
        Start.waitFor(() -> ((FeatureGPUImageView) editor.findViewById(R.id.gpuImage)).getBitmap() != null);
        editor.findViewById(R.id.tv_image_edit_sure).performClick();
        Start.waitFor(editor::isFinishing);

        // this version's edit page pops no graph: the preview hands its result on to the gallery
        shadow.receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Fed the editor's result, the preview finishes with RESULT_OK and passes on the same
        // elements JSON.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(shadowOf(editor).getResultIntent().getStringExtra("elements"),
                shadow.getResultIntent().getStringExtra("elements"));
    }

    @Test
    public void backReturnsTheCheckedImagesAndThePage() throws Exception {
        Activity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        activity.findViewById(R.id.media_check).performClick();

        // Back is sent as a key event to onKeyDown, not as a button click.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // Even with RESULT_CANCELED, the result intent returns the checked list and the page
        // shown.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        ArrayList<MediaBean> checked = shadow.getResultIntent().getParcelableArrayListExtra("PREVIEW_CHECKED");
        assertEquals(1, checked.size());
        assertEquals(files.get(1).getPath(), checked.get(0).getPath());
        // -1 is the default so that a missing extra fails rather than matching page 0 by chance.
        assertEquals(1, shadow.getResultIntent().getIntExtra("PREVIEW_POSITION", -1));
    }

    @Test
    public void checkingPastTheLimitSaysSoAndChecksNothing() throws Exception {
        // A limit of one: the first check is allowed, and the second, on another page, is refused.
        Pissarro.instance().setConfig(new Config.Builder().setMaxSelectCount(1).build());
        Activity activity = open();
        activity.findViewById(R.id.media_check).performClick();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);

        activity.findViewById(R.id.media_check).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You can pick up to 1 images",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The count stays at 1, so the refused image was not checked.
        assertEquals("Done (1)", ((TextView) activity.findViewById(R.id.ensure)).getText().toString());
    }
}
