/*
 * Opens the "more music" page with the same MusicSubTypePresenter as the category page, built from
 * the serialized category under "tp_music_category" and the intent's TaopaiParams. It sets the
 * navigation bar colour after the base activity's creation.
 */
package com.taobao.taopai.business.music.subtype;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.music.MusicThemeHelper;
import com.taobao.taopai.material.bean.MusicCategoryBean;

/**
 * 更多音乐
 */

public class TPSelectOtherMusicActivity extends BasePresenterActivity<MusicSubTypePresenter> {

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicThemeHelper.setNavigationBarColor(this);
    }

    @NonNull
    @Override
    protected final MusicSubTypePresenter createPresenter() {
        // A null category extra makes the presenter finish this activity during construction.
        return new MusicSubTypePresenter(
                this,
                (MusicCategoryBean) getIntent().getSerializableExtra("tp_music_category"),
                getTaopaiParams(getIntent()));
    }

}
