/*
 * Hosts the recording screen by adding SocialRecordVideoFragment over the content view, with the
 * intent extras as its arguments. Activity results and permission results are forwarded to that
 * fragment. Saved state is cleared before the base class creates, so there are no saved fragments
 * to recreate next to the one init adds. A static pause timestamp makes onCreate finish the
 * activity when GLES.isHonorFolderDevice is true and the last pause was under 3 seconds earlier.
 */
package com.taobao.taopai.business.record.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.android.utils.Debuggable;
import com.taobao.retrovk.opengl.GLES;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.album.TPBusinessUt;
import com.taobao.taopai2.cache.TpCacheCleanManager;

import java.util.Objects;

/**
 * 录制页面拍摄界面Activity:
 * 1. 以fragment的形式启动SocialRecordVideoFragment，用于录制页面的UI展示及逻辑处理。
 * 2. 处理录制页面的生命周期。
 */
public class TPRecordActivity extends BaseActivity {

    @Override
    protected final void beforeSuperCreate(Bundle savedInstanceState) {
        super.beforeSuperCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Emptying the bundle leaves the super call nothing to restore.
            savedInstanceState.clear();
        }
    }

    private SocialRecordVideoFragment mFragment;

    @Override
    protected final void init() {
        // Throws only if the cache clean manager is null.
        Objects.requireNonNull(TpCacheCleanManager.getManager());

        getIntent().putExtra("pissaro_taopai_param", mTaopaiParams);

        TPBusinessUt.statStartup(getIntent().getData(), mTaopaiParams);
        // 设置页面布局

        mFragment = new SocialRecordVideoFragment();
        mFragment.setArguments(getIntent().getExtras());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(android.R.id.content, mFragment);
        // Allows the commit even after state is saved, so no exception is thrown, at the cost of
        // the transaction possibly being lost.
        transaction.commitAllowingStateLoss();
        getWindow().setNavigationBarColor(Color.BLACK);
    }


    @Override
    protected final void setOrientation() {
        // Blacklisted pads fall back to the base class orientation; every other device is locked
        // to portrait.
        if(OrangeUtil.isInAPadBlackList()){
            super.setOrientation();
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the base class does.
        if (null != mFragment) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, so it outlives the paused instance and is read by the next one in onCreate.
     */
    private static long sLastPauseTime;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // E.g. paused at 10000 ms and created again at 12500 ms: 2500 < 3000, so the new instance
        // finishes at once. finish does not return, so the debug log still runs.
        if (GLES.isHonorFolderDevice(this) && (System.currentTimeMillis() - sLastPauseTime < 3000)) {
            finish();
        }

        if (Debuggable.isDebug()) {
            Log.i("TpLog", "device score = " + AliHardware.getDeviceScore() + ", level = " + AliHardware.getDeviceLevel(), null);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        Objects.requireNonNull(TpCacheCleanManager.getManager());
    }

    @Override
    protected final void onPause() {
        super.onPause();
        sLastPauseTime = System.currentTimeMillis();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != mFragment) {
            mFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
