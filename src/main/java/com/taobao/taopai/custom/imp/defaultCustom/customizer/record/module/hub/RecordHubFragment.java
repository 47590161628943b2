/*
 * Hosts the recording hub screen. It inflates one of two layouts depending on whether the new
 * record UI is enabled, builds a RecordLayer on the view, and forwards lifecycle events, activity
 * results and back presses to it. An inset listener on the decor view measures any display cutout,
 * toggles fullscreen, and sends top offsets for four preview ratios to the editor session.
 * setTaopaiParams must run before the view is created, because the layout choice, the back
 * handling and the offsets all read those params.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.KitKatCompat;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPSupportDisplayCutout;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer.RecordLayer;
import com.taobao.taopai2.helper.UISwitcher;

public class RecordHubFragment extends MediaCaptureToolFragment<HubModule> {

    RecordLayer mRecordBinding;
    TaopaiParams mTaopaiParams;
    private View mView;
    /**
     * Main-thread handler used only for the delayed focus request, so that onPause can cancel it.
     */
    private final Handler mFocusHandler = new Handler(Looper.getMainLooper());

    public RecordHubFragment() {
    }

    public void setTaopaiParams(TaopaiParams taopaiParams){
        mTaopaiParams = taopaiParams;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRecordBinding.onActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(UISwitcher.isEnableRecordNewUi(mTaopaiParams)){
            return inflater.inflate(R.layout.lay_message_hub, container, false);
        }
        return inflater.inflate(R.layout.lay_default_hub, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecordBinding != null) {
            mRecordBinding.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending focus request so it cannot refocus the view after the fragment has
        // paused.
        mFocusHandler.removeCallbacksAndMessages(null);
        if (mView != null) {
            mView.setFocusableInTouchMode(false);
            mView.clearFocus();
        }
        if (mRecordBinding != null) {
            mRecordBinding.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mView != null) {
            // Focus is requested 200 ms later rather than at once. The view must hold focus for
            // its key listener to receive the back key.
            mFocusHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setFocusableInTouchMode(true);
                    mView.requestFocus();
                }
            }, 200);
        }

        if (mRecordBinding != null) {
            mRecordBinding.onResume();
        }
    }


    /**
     * Cutout height in pixels. The inset listener writes it and the top-bar runnable reads it; 0
     * means no shift.
     */
    private int cutOutHeight;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled. In the new UI the event is left
                // unconsumed, so default back handling applies.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if(!UISwitcher.isEnableRecordNewUi(mTaopaiParams)){
                        mRecordBinding.processBack();
                         return true;
                    }
                }
                return false;
            }
        });

        final LinearLayout mTopFunctionLayout = view.findViewById(R.id.taopai_recorder_video_topfunction_layout);
        KitKatCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(), new KitKatCompat.OnApplyWindowInsetsListenerCompat() {
            @Override
            public KitKatCompat.WindowInsetsCompat onApplyWindowInsets(View v, KitKatCompat.WindowInsetsCompat insets) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return insets;
                }
                if (!TPSupportDisplayCutout.isCutoutScreen(activity, insets.getWrapper())) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // Reset on each inset pass so a stale height is not kept. It stays 0 on screens
                // without a cutout, or when the manufacturer equals the excluded string.
                cutOutHeight = 0;
                if (TPSupportDisplayCutout.isCutoutScreen(activity.getApplicationContext(), insets.getWrapper()) && !Build.getMANUFACTURER().equals("HUAWEI")) {
                    cutOutHeight = TPSupportDisplayCutout.getCutoutHeight(activity.getApplicationContext(), insets.getWrapper());
                }
                // One top offset per preview ratio, in the order of the 3:4, 1:1 and 16:9
                // dimensions. The last slot is 0 under both branches.
                int[] tops = new int[4];
                if(UISwitcher.isEnableRecordNewUi(mTaopaiParams)){
                    tops[0] = getTopPadding(0.75F);
                    tops[1] =   getTopPadding(1.0F);
                    tops[2] =    getTopPadding(1.7777778F);
                    tops[3] = getTopPadding(0.5625F);
                } else {
                    // In the old UI, the offsets are fixed dimensions shifted down by the cutout
                    // height.
                    tops[0] = cutOutHeight + getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_3_4);
                    tops[1] = cutOutHeight + getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_1_1);
                    tops[2] = cutOutHeight + getResources().getDimensionPixelOffset(R.dimen.taopai_ratio_16_9);
                    tops[3] = 0;
                }
                // Sent on each inset dispatch that has an activity, so the offsets follow any
                // change in the cutout.
                new PluginCompat(mModule.editorSession).setCurtainRatio(tops);

                return insets;
            }
        });

        mTopFunctionLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs on a later message, after the inset listener may have set cutOutHeight. The
                // bar moves down by half the cutout: for example, an 80 px cutout adds 40 px to
                // its top margin.
                if(cutOutHeight != 0){
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTopFunctionLayout.getLayoutParams();
                    int topMarign = params.topMargin;
                    params.topMargin = topMarign + cutOutHeight/2;
                    mTopFunctionLayout.setLayoutParams(params);
                }
            }
        });

        // Built last, once the listeners are in place. The pause, resume and destroy paths check
        // it for null.
        mRecordBinding = new RecordLayer(view,this, mModule.taopaiParams, mModule.recorderModel, mModule.editorSession);
    }



    /**
     * 获取Ratio对应top的padding
     */
    private int getTopPadding(float ratio) {
        // Centers a shorter preview inside the full 9:16 height. 0.5625 itself and non-positive
        // ratios need no padding.
        if (0.5625 == ratio || ratio <= 0) {
            return 0;
        } else {
            float width = ScreenUtils.getScreenWidth(getContext());
            float height9 = width / 0.5625F;

            float heightTarget = width / ratio;

            // Both heights are truncated before subtracting. On a 1080 px wide screen, height9 is
            // 1920; ratio 0.75 gives (1920 - 1440) / 2 = 240, and ratio 1.0 gives (1920 - 1080) /
            // 2 = 420.
            int padding = ((int) height9 - (int) heightTarget) / 2;
            return padding;
        }
    }

}
