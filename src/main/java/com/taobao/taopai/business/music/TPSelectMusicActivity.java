/*
 * Hosts the music selection screen, whose behaviour lives in MusicSelectPresenter. The activity
 * builds that presenter from the launch intent, colours the navigation bar, routes Back to the
 * presenter and passes a sub-page's result through to its own caller.
 */
package com.taobao.taopai.business.music;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.main.MusicSelectPresenter;

/**
 * 音乐选择页面
 */

public class TPSelectMusicActivity extends BasePresenterActivity {

    @Override
    protected BasePresenter createPresenter() {
        // Launch parameters come from the serialized extra first and, when that is absent, are
        // parsed from the intent's data URI.
        TaopaiParams taopaiParams = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
        if (null == taopaiParams) {
            taopaiParams = TaopaiParams.from(getIntent().getData());
        }
        return new MusicSelectPresenter(this, taopaiParams, getIntent());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicThemeHelper.setNavigationBarColor(this);
    }

    /**
     * Does not call super, so Back finishes the page only if the presenter's close handling does
     * so.
     */
    @Override
    public void onBackPressed() {
        ((MusicSelectPresenter)this.mPresenter).onCloseBtnClick();
    }

    /**
     * 将请求码为 5 的成功结果原样返回给调用方并关闭页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result, or one without data, leaves this page open.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 5) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
