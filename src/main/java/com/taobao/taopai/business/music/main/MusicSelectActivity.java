/*
 * Hosts the music selection screen: builds a MusicSelectPresenter from the launch parameters,
 * plays window slide animations, sends back presses to the presenter's close logic, and relays
 * results from a child screen started with request code 5.
 */
package com.taobao.taopai.business.music.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicThemeHelper;

public class MusicSelectActivity extends BasePresenterActivity {
  @Override
  protected final BasePresenter createPresenter() {
    // Parameters come from the serialized extra when present; otherwise they are parsed from the
    // intent's data URI.
    TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
    if (params == null) {
      params = TaopaiParams.from(getIntent().getData());
    }
    return new MusicSelectPresenter(this, params, getIntent());
  }

  @Override
  public final void finish() {
    super.finish();
    overridePendingTransition(0, R.anim.tp_window_out);
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (data == null) {
      return;
    }
    // For request code 5, an OK result goes straight back to this screen's caller and the screen
    // closes. Any other result only merges its like-change flag into the presenter.
    if (requestCode == 5) {
      if (resultCode == RESULT_OK) {
        setResult(RESULT_OK, data);
        finish();
      } else {
        ((MusicSelectPresenter) mPresenter).setLikeChanged(
            data.getBooleanExtra("like_change", false));
      }
    }
  }

  @Override
  protected final void onCreate(@Nullable Bundle savedInstanceState) {
    overridePendingTransition(R.anim.tp_window_in, 0);
    super.onCreate(savedInstanceState);
    MusicThemeHelper.setNavigationBarColor(this);
  }

  @Override
  public final void onBackPressed() {
    ((MusicSelectPresenter) mPresenter).onCloseBtnClick();
  }
}
