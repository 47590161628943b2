/*
 * Shows an ImagePreviewFragment full screen in the activity's content view and passes results and
 * the back key on to it. onCreate finishes the activity at once when the intent carries no
 * TaopaiParams. Otherwise it applies the theme chosen by the params, then either keeps the
 * fragment the fragment manager restored or adds a new one built from the intent extras. Each
 * resume reports a page statistic with the params.
 */
package com.taobao.taopai.business.image.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.preview.fragment.ImagePreviewFragment;
import com.taobao.taopai.utils.IntentSupport;
import com.taobao.taopai2.album.TPBusinessUt;

public class ImagePreviewActivity extends BaseControllerActivity {
    private TaopaiParams taopaiParams;
    private ImagePreviewFragment mFragment;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // A base theme is applied before super.onCreate; it is replaced below by the params theme
        // once the params have been read.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        taopaiParams = (TaopaiParams) IntentSupport.getSerializableExtra(getIntent(), TaopaiParams.class);
        // Finishing here returns before any fragment exists, so mFragment stays null for the rest
        // of this instance.
        if (taopaiParams == null) {
            finish();
            return;
        }

        Bundle data;
        // If reading the extras throws, the fragment is still created, with an empty bundle
        // instead.
        try {
            data = getIntent().getExtras();
        } catch (Throwable e) {
            data = new Bundle();
        }
        // 根据主题设置对应主题
        setTheme(ThemeType.getTheme(taopaiParams.theme));
        // After recreation the fragment manager has already re-added the old fragment to
        // android.R.id.content, so adding a new one would stack two pages; only the reference is
        // kept.
        Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof ImagePreviewFragment) {
            mFragment = (ImagePreviewFragment) restored;
            return;
        }
        mFragment = ImagePreviewFragment.newInstance(data);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, mFragment);
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the edit page is started by this activity, for the fragment
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here and the fragment decides what going back means.
            mFragment.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Reported on every resume, including returns from pages started by this screen.
        TPBusinessUt.statPage("TP_GalleryPreview", "a211fk.b6705862", null, taopaiParams);

    }
}
