/*
 * Edit tab fragment for video cutting that inflates its layout and passes playback events to a
 * TPCutFeatureManager. The manager is built in onActivityCreated from the fragment's view and
 * model. Player callbacks that arrive before then are dropped by the null checks. Tab visibility
 * is reported through TPUTUtil.commit.
 */
package com.taobao.taopai.business.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.cut.TPCutFeatureManager;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;

public class CutFeatureFragment extends TPEditFeatureBaseFragment {

    private TPCutFeatureManager cutManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        cutManager = new TPCutFeatureManager(CutFeatureFragment.this, getView(), getModel());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    void utTabVisible() {
        String spmCnt = TPUTUtil.EDIT_SPM_CNT;
        TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Cut", new TPUTUtil.CommonMap());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_cut_fragment, container, false);
    }

    @Override
    public void onPrimaryCompletion() {
        if(cutManager != null) {
            cutManager.onPrimaryCompletion();
        }
    }

    @Override
    public void onTimeChanged(MediaPlayer2 mediaPlayer, long currentTimeUs) {
        if(cutManager != null) {
            cutManager.onTimeChanged();
        }
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 mediaPlayer) {
        // Player state changes reach the manager as timeline changes, along with the player
        // itself.
        if(cutManager != null) {
            cutManager.onTimelineChanged(mediaPlayer);
        }
    }
}
