/*
 * Shows MediaPreviewFragment full screen, built from the launching intent's extras. The intent
 * must carry serialized TaopaiParams, or the activity finishes at once. Activity results and the
 * back key go to the fragment, and each resume logs a page stat with the params.
 */
package com.taobao.taopai2.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.preview.fragment.MediaPreviewFragment;
import com.taobao.taopai.utils.IntentSupport;

public class MediaPreviewActivity extends BaseControllerActivity {
    private MediaPreviewFragment mFragment;

    private TaopaiParams taopaiParams;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mFragment != null){
            mFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // A base theme is applied before super.onCreate, and the theme chosen by the params
        // replaces it once they are read.
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        taopaiParams = (TaopaiParams) IntentSupport.getSerializableExtra(getIntent(),TaopaiParams.class);
        if(null == taopaiParams){
            finish();
            return;
        }
        Bundle extras;
        // If reading the extras throws, the fragment is created from an empty bundle instead.
        try {
            extras = getIntent().getExtras();
        } catch (Throwable t) {
            extras = new Bundle();
        }
        setTheme(ThemeType.getTheme(taopaiParams.theme));
        mFragment = MediaPreviewFragment.newInstance(extras);
        // The fragment is added directly into the content view, and the commit is allowed to go
        // through after the state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the fragment decides how to leave; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragment.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        TPBusinessUt.statPage("TP_GalleryPreview", "", null, taopaiParams);
    }
}
