/*
 * Builds the bottom menu of the image editor, with draw, crop and mosaic buttons plus a confirm
 * button, and forwards each tap to an OnBottomClickListener. Draw and mosaic act as toggles:
 * mSelectMode records which one is active, the active icon is tinted and a vertical divider is
 * shown. Crop clears that mode, and confirm only reports that the menu is finished. Button
 * visibility and the exposure stats both read the listener's params, so setMenuCallback must run
 * before the view is created for those params to take effect.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.record.widget.LcIconView;
import com.taobao.taopai2.album.TPBusinessUt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageBottomMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Source-retention int constants that onBottomMenuClick receives to say which button was
     * tapped; the numbers are only compared, never used as counts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int EDIT_CUT = 6;
        int MOSAIC = 7;
        int GRAFFITI = 8;

    }

    private View mDeliverView;//贯穿菜单和底部的竖线，进入模式后显示

    private LcIconView mDrawButton;//涂鸦

    private LcIconView mCropButton;//裁剪

    private LcIconView mMasonicButton;//马赛克图标

    /**
     * NONE means no tool is active; only the draw and mosaic branches set a non-NONE mode, and a
     * second tap on the same tool takes it back to NONE.
     */
    private FeatureGPUImageView.Mode mSelectMode = FeatureGPUImageView.Mode.NONE;

    /**
     * Stays null until setMenuCallback is called; while it is null every click is ignored and the
     * exposure stats get null params.
     */
    private OnBottomClickListener mMenuCallback;

    @Override
    public final int getLayoutResId() {
        return R.layout.taopai_image_edit_menu_bar;
    }

    @Override
    public final void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        mDeliverView = contentView.findViewById(R.id.view_image_edit_deliver);
        mDrawButton = contentView.findViewById(R.id.iv_image_edit_menu_draw);
        mDrawButton.setOnClickListener(this);

        mCropButton = contentView.findViewById(R.id.iv_image_edit_menu_cut);
        mCropButton.setOnClickListener(this);

        mMasonicButton = contentView.findViewById(R.id.iv_image_edit_menu_mosaic);
        mMasonicButton.setOnClickListener(this);

        mDrawButton.setColor(getContext().getResources().getColor(R.color.tb_text_inverse));
        mCropButton.setColor(getContext().getResources().getColor(R.color.tb_text_inverse));
        mMasonicButton.setColor(getContext().getResources().getColor(R.color.tb_text_inverse));
        mDrawButton.setTitleText(getString(R.string.taopai_image_edit_menu_draw));
        mCropButton.setTitleText(getString(R.string.tp_edit_cut));
        mMasonicButton.setTitleText(getString(R.string.taopai_image_edit_menu_mosaic));

        contentView.findViewById(R.id.tv_image_edit_sure).setOnClickListener(this);

        // Visibility is only set when both the callback and its params exist; otherwise each
        // button keeps whatever visibility the layout gives it.
        if (mMenuCallback != null && mMenuCallback.getParams() != null) {
            mCropButton.setVisibility(mMenuCallback.getParams().enableImageCut ? View.VISIBLE : View.GONE);
            mDrawButton.setVisibility(mMenuCallback.getParams().enableImageDraw ? View.VISIBLE : View.GONE);
            mMasonicButton.setVisibility(mMenuCallback.getParams().enableImageMasonic ? View.VISIBLE : View.GONE);
        }

        // These run after the visibility calls above, so a button hidden by the params reports no
        // exposure event.
        statMenuExpo(mCropButton, "show_img_cut");
        statMenuExpo(mDrawButton, "show_img_draw");
        statMenuExpo(mMasonicButton, "show_img_mosaic");

    }

    /**
     * Records one exposure event for the view, and only when the view is VISIBLE at the time of
     * the call.
     */
    private void statMenuExpo(View view, String key) {
        if (view.getVisibility() == View.VISIBLE) {
            TPBusinessUt.statExpo("TP_ImageEdit", key, mMenuCallback != null ? mMenuCallback.getParams() : null);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void onClick(View v) {
        // With no listener, a tap changes neither the mode nor the colours.
        if (mMenuCallback == null) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("biz_scene", Pissarro.instance().getConfig().getBizScene());
        params.put("biz_line", Pissarro.instance().getConfig().getBizLine());
        int widgetId = v.getId();
        int defaultColor = getContext().getResources().getColor(R.color.tb_text_inverse);
        // Toggle trace: starting from NONE, the first tap sets GRAFFITI, tints the icon and shows
        // the divider; a second tap goes back to NONE and hides the divider. Both taps send
        // Type.GRAFFITI, so the listener has to track the on/off state itself.
        if (widgetId == R.id.iv_image_edit_menu_draw) {//涂鸦
            if (mSelectMode != FeatureGPUImageView.Mode.GRAFFITI) {
                mSelectMode = FeatureGPUImageView.Mode.GRAFFITI;
                mDrawButton.setColor(getContext().getResources().getColor(R.color.tb_brand_primary));//涂鸦图标需要染色
                mDeliverView.setVisibility(View.VISIBLE);
            } else {//直接退出编辑模式
                mSelectMode = FeatureGPUImageView.Mode.NONE;
                mDeliverView.setVisibility(View.GONE);
                mDrawButton.setColor(defaultColor);
            }
            mMenuCallback.onBottomMenuClick(Type.GRAFFITI);
            // The other two icons are reset whichever branch ran, so at most one icon is tinted
            // after a draw or mosaic tap.
            mMasonicButton.setColor(defaultColor);
            mCropButton.setColor(defaultColor);
            TPBusinessUt.statClick("TP_ImageEdit", "btn_img_draw", null, mMenuCallback.getParams());
        } else if (widgetId == R.id.iv_image_edit_menu_mosaic) {//编辑打马赛克窗口
            if (mSelectMode != FeatureGPUImageView.Mode.MOSAIC) {
                mSelectMode = FeatureGPUImageView.Mode.MOSAIC;
                mDeliverView.setVisibility(View.VISIBLE);
                mMasonicButton.setColor(getContext().getResources().getColor(R.color.tb_brand_primary));//马赛克图标染色
            } else {//直接退出编辑模式
                mSelectMode = FeatureGPUImageView.Mode.NONE;
                mDeliverView.setVisibility(View.GONE);
                mMasonicButton.setColor(defaultColor);
            }
            mMenuCallback.onBottomMenuClick(Type.MOSAIC);
            mDrawButton.setColor(defaultColor);
            mCropButton.setColor(defaultColor);
            TPBusinessUt.statClick("TP_ImageEdit", "btn_img_mosaic", null, mMenuCallback.getParams());

        } else if (widgetId == R.id.iv_image_edit_menu_cut) {//裁剪
            // Crop is not a toggle: it always clears the draw/mosaic mode and hides the divider.
            // showCropOperateView() is queried before onBottomMenuClick(EDIT_CUT); when it returns
            // true the icon keeps the default colour, otherwise it is tinted.
            mSelectMode = FeatureGPUImageView.Mode.NONE;
            mDeliverView.setVisibility(View.GONE);
            mCropButton.setColor(mMenuCallback.showCropOperateView() ? defaultColor : getResources().getColor(R.color.taopai_red_FF5F00));//裁剪图标需要染色
            mMenuCallback.onBottomMenuClick(Type.EDIT_CUT);
            mDrawButton.setColor(defaultColor);
            mMasonicButton.setColor(defaultColor);
            TPBusinessUt.statClick("TP_ImageEdit", "btn_mg_cut", null, mMenuCallback.getParams());

        } else if (widgetId == R.id.tv_image_edit_sure) {//关闭编辑窗口，即退出方法
            // Confirm leaves mSelectMode and the icon colours as they are; ending the editing is
            // up to onBottomMenuFinish.
            Log.e("TpLog", "image edit, bottom menu sure exit", null);
            mMenuCallback.onBottomMenuFinish();//call back on fragment finish
            TPBusinessUt.statClick("TP_ImageEdit", "btn_img_sure", null, mMenuCallback.getParams());
        }
    }

    /**
     * Needs to be called before onViewCreated, because visibility and exposure stats are decided
     * there from this callback's params.
     */
    public final void setMenuCallback(OnBottomClickListener callback) {
        this.mMenuCallback = callback;
    }

    /**
     * Resets only the three icon colours. mSelectMode and the divider stay unchanged, so the next
     * tap on a tool that was active still takes its exit branch.
     */
    public final void onMenuHide() {
        mDrawButton.setColor(getContext().getResources().getColor(R.color.tb_text_inverse));
        mCropButton.setColor(getContext().getResources().getColor(R.color.tb_text_inverse));
        mMasonicButton.setColor(getContext().getResources().getColor(R.color.tb_text_inverse));
    }

    public interface OnBottomClickListener {
        void onBottomMenuClick(@Type int type);

        void onBottomMenuFinish();

        boolean showCropOperateView();

        TaopaiParams getParams();
    }
}
