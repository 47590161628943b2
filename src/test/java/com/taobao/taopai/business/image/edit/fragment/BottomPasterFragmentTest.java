/*
 * Drives the image editor end to end under Robolectric with native graphics. It launches the edit
 * page on a generated 400x400 blue image and finds the editor fragment. It then adds that
 * fragment's sticker panel into the bottom container, taps the first sticker and confirms. Finally
 * it decodes the exported image named in the result intent, where the sticker must show at the
 * centre pixel and the page's blue at a corner.
 */
package com.taobao.taopai.business.image.edit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.external.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The sticker panel of imageedit.html: it lists the sticker groups and stickers that the material
 * requests give, a tap puts the sticker on the middle of the page, and done exports it in the JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BottomPasterFragmentTest {

    /**
     * The same string is the launch intent's URL and is parsed into the TaopaiParams extra, so
     * both carry the scene and the sticker template id.
     */
    private static final String URL = "http://h5.m.taobao.com/taopai/imageedit.html?bizScene=test&sticker_template_id=264001";

    /** Pissarro's config and artwork flag live for the process: each test starts from the defaults. */
    @Before
    public void defaults() {
        Pissarro.instance().setConfig(new Config.Builder().build());
        Pissarro.instance().setArtwork(false);
    }

    @Test
    public void aStickerTappedInThePanelIsPlacedOnThePageAndExported() throws Exception {
        MediaStoreImages.install();
        // A 400x400 page filled with Color.BLUE: its centre is (200, 200), the pixel checked at
        // the end, and (20, 20) lies near a corner, away from a centred sticker.
        File file = MediaStoreImages.add("Camera", 400, 400, Color.BLUE);
        Intent intent = Start.intent(URL).putExtra("IMAGE_PATH", file.getPath())
                .putExtra("pissaro_taopai_param", TaopaiParams.from(Uri.parse(URL)));
        FragmentActivity activity = (FragmentActivity) Start.launch(intent).get();
        // Keeps the last ImageMultipleEditFragment among the activity's fragments; editor stays
        // null if there is none.
        ImageMultipleEditFragment editor = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ImageMultipleEditFragment) {
                editor = (ImageMultipleEditFragment) fragment;
            }
        }
        // editor is reassigned in the loop, so it is not effectively final; the lambdas below need
        // this copy.
        ImageMultipleEditFragment edit = editor;
        // The export is made from the loaded page, so nothing is touched until the GPU view holds
        // a bitmap.
        Start.waitFor(() -> edit.mCurrentFeatureGPUImageView.getBitmap() != null);

        // the panel as the editor's sticker item opens it
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.bottom_container, edit.mBottomPasterFragment, BottomPasterFragment.TAG_ADD_NAME).commitNow();
        // commitNow attaches the panel at once, so its views can be looked up straight away; the
        // adapter and first pager page are then awaited.
        ViewPager pager = activity.findViewById(R.id.paster_viewpager);
        Start.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Two sticker groups are expected, both as pager pages and as items in the group list.
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView groups = activity.findViewById(R.id.sticker_group);
        assertEquals(2, groups.getAdapter().getItemCount());
        RecyclerView stickers = pager.getChildAt(0).findViewById(R.id.recycler);
        Start.waitFor(() -> stickers.getChildCount() > 0);
        // The click goes to the image view of the first sticker on the first page; that is what
        // adds a sticker to the page.
        stickers.getChildAt(0).findViewById(R.id.sticker_imageView).performClick();

        // count(labelGroup) == 1 means the tap added exactly one SinglePointTouchView to the
        // page's label group.
        LabelGroup labelGroup = edit.mCurrentLabelGroup;
        Start.waitFor(() -> count(labelGroup) == 1);
        activity.findViewById(R.id.tv_image_edit_sure).performClick();
        Start.waitFor(() -> shadowOf(activity).getResultIntent() != null);
        // The confirm button's result carries an "elements" extra holding a JSON array of Image;
        // the first is the exported page.
        Image image = JSON.parseArray(shadowOf(activity).getResultIntent().getStringExtra("elements"), Image.class).get(0);

        Bitmap page = BitmapFactory.decodeFile(image.getPath());
        // the sticker (smile, yellow) sits on the middle of the blue page
        int middle = page.getPixel(200, 200);
        // Passes only if the centre pixel has high red and green and little blue, i.e. yellow
        // rather than the page's blue.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) > 150 && Color.blue(middle) < 100);
        int edge = page.getPixel(20, 20);
        // The corner keeps the page colour: blue above 200, red below 60.
        assertTrue(Color.blue(edge) > 200 && Color.red(edge) < 60);
    }

    /**
     * Counts only direct children that are SinglePointTouchView, so any other child views are
     * skipped; an empty group gives 0.
     */
    private static int count(ViewGroup group) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                count++;
            }
        }
        return count;
    }
}
