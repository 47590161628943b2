/*
 * Screen that hosts MainCropFragment under a toolbar titled with the cut string. It passes the
 * fragment the input image path, the crop ratio and the output path from the launching Intent.
 */
package com.taobao.taopai.business.view.crop;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai2.album.TPBusinessUt;

public class MainCropActivity extends ShareBaseActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taopai_activity_share_crop_main);
        initToolbar(R.id.toolbar_taopai_image_crop, R.id.toolbar_taopai_image_crop_title, getString(R.string.tp_edit_cut));
        // This runs only on first creation, because after recreation the fragment manager restores
        // the retained fragment, and adding another would put a second one in the container.
        if (savedInstanceState == null) {
            MainCropFragment fragment = new MainCropFragment();
            fragment.setArguments(new Bundle());
            Intent intent = getIntent();
            fragment.setLocalImagePath(intent.getStringExtra("IMAGE_PATH"));
            // Missing ratio extras default to -1, which the fragment treats as no fixed ratio,
            // because it applies a ratio only when both parts are positive.
            fragment.setRatio(intent.getIntExtra("video_cover_crop_ratio_x", -1), intent.getIntExtra("video_cover_crop_ratio_y", -1));
            fragment.setOutCropImagePath(intent.getStringExtra("output"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        }

        // Reports the page as TP_ImageCut through TPBusinessUt on every creation, recreation
        // included.
        TPBusinessUt.statPage("TP_ImageCut","",null,null);
    }

    @Override
    public final void onBackPressed() {
        // finish follows the default back handling, so back closes the screen even when that
        // handling did not.
        super.onBackPressed();
        finish();
    }
}
