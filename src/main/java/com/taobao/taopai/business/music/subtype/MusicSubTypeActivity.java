/*
 * Hosts the category detail page. After the base activity's creation it sets the navigation bar
 * colour, and it supplies a MusicSubTypePresenter built from the serialized category under
 * "tp_music_category" and the TaopaiParams read from the intent.
 */
package com.taobao.taopai.business.music.subtype;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.music.MusicThemeHelper;
import com.taobao.taopai.material.bean.MusicCategoryBean;

public class MusicSubTypeActivity extends BasePresenterActivity<MusicSubTypePresenter> {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicThemeHelper.setNavigationBarColor(this);
    }

    @NonNull
    @Override
    protected final MusicSubTypePresenter createPresenter() {
        // A missing category extra arrives as null, and the presenter then finishes this activity.
        return new MusicSubTypePresenter(this,
                (MusicCategoryBean) getIntent().getSerializableExtra("tp_music_category"),
                getTaopaiParams(getIntent()));
    }

}
