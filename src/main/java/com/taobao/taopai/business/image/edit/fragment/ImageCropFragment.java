/*
 * Shows a crop screen for a bitmap that the host supplies, with rotate, reset, cancel, confirm and
 * optional fixed-ratio buttons. A ratio from the shared config is applied first. If the params
 * allow ratio selection, the visible ratio buttons are then filtered by hasAspectRatio bits, and a
 * preselected ratio from the arguments is applied by simulating a click. Each ratio tap goes
 * through onClick, which locks the crop view to that ratio. Cancel and confirm remove the fragment
 * through removeThis, and confirm hands the cropped bitmap and crop rect to OnCropCallback.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.external.AspectRatio;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.helper.UISwitcher;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {

    private PissarroCropView mCropView;

    private RadioGroup mRadioGroup;
    private View mRestButton;
    /**
     * Read only in onViewCreated, so setSourceBitmap has to be called before the view is created.
     */
    private Bitmap mSourceBitmap;
    private OnCropCallback mCallback;

    public interface OnCropCallback {
        void onCropDone(Bitmap bitmap, RectF rectF);

        void onCropCancel();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.taopai_image_clip_fragment;
    }

    @Override
    public final void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        mCropView = contentView.findViewById(R.id.crop_image);
        mRestButton = contentView.findViewById(R.id.reset);

        // The reset button's alpha shows whether there is anything to undo: each crop change sets
        // it to full opacity, and every reset drops it back to 0.5.
        mCropView.setChangeListener(() -> mRestButton.setAlpha(1.0f));

        // The arguments must carry this entry, because taopaiParams is dereferenced further down
        // without a null check.
        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");

        if(UISwitcher.isNewUi(taopaiParams)){
            ImageView imageView = contentView.findViewById(R.id.rorate);
            imageView.setImageResource(R.drawable.icon_taopai_edit_roate);
        }

        AspectRatio aspectRatio = Pissarro.instance().getConfig().getAspectRatio();

        // The config ratio is applied only when both sides are positive; multiplying by 1.0f
        // avoids integer division, so X=3 and Y=4 give 0.75 rather than 0. The same three
        // crop-view calls are used by the ratio buttons in onClick.
        if (aspectRatio != null && aspectRatio.getAspectRatioX() > 0 && aspectRatio.getAspectRatioY() > 0) {
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(aspectRatio.getAspectRatioX() * 1.0f / aspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);

        contentView.findViewById(R.id.rorate).setOnClickListener(this);
        contentView.findViewById(R.id.reset).setOnClickListener(this);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);

        if(UISwitcher.isNewUi(taopaiParams)){
            View bottomBar = contentView.findViewById(R.id.bottom_bar);
            bottomBar.setBackgroundColor(Color.BLACK);

            TextView cancel = contentView.findViewById(R.id.cancel);
            cancel.setTextColor(Color.WHITE);
            TextView reset = contentView.findViewById(R.id.reset);
            reset.setTextColor(Color.WHITE);

            TextView confirm = contentView.findViewById(R.id.confirm);
            confirm.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams params =   ((RelativeLayout.LayoutParams)bottomBar.getLayoutParams());
            params.bottomMargin= ScreenUtils.dpToPx(getContext(),15);
        }

        mRadioGroup = contentView.findViewById(R.id.radioGroup_size);
        mRadioGroup.setSaveEnabled(false);
        // Setting a listener makes this view clickable, so taps on it are consumed here and do not
        // reach the views beneath it.
        contentView.findViewById(R.id.bottom_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The reset runs 100 ms later on the UI thread, after onViewCreated has returned, and puts
        // the reset button back to half opacity.
        UIPoster.postDelayed(() -> {
            mCropView.reset();
            mRestButton.setAlpha(0.5f);
        }, 100);
        // When ratio selection is disabled, the whole radio group is hidden and any preselected
        // ratio in the arguments is ignored.
        if(!taopaiParams.enableCutRatio){
            mRadioGroup.setVisibility(View.GONE);
        }else {
            Object object = getArguments().getSerializable("pissaro_selected_ratio");
            // -2 matches none of the bit values 1, 2, 4 or 8 tested below, so when the argument is
            // missing no button is preselected.
            int selectedRatio = -2;
            if(object != null){
                selectedRatio = (int) object;
            }
            contentView.findViewById(R.id.radioButton_size_9).setOnClickListener(this);
            contentView.findViewById(R.id.radioButton_size_1).setOnClickListener(this);
            contentView.findViewById(R.id.radioButton_size_16).setOnClickListener(this);
            contentView.findViewById(R.id.radioButton_size_34).setOnClickListener(this);

            contentView.findViewById(R.id.radioButton_size_9).setSaveEnabled(false);
            contentView.findViewById(R.id.radioButton_size_1).setSaveEnabled(false);
            contentView.findViewById(R.id.radioButton_size_16).setSaveEnabled(false);
            contentView.findViewById(R.id.radioButton_size_34).setSaveEnabled(false);
            // Each ratio is a separate bit passed to hasAspectRatio. A button whose bit is absent
            // is hidden, and that also blocks its preselection below.
            if(!taopaiParams.hasAspectRatio(2)){//1:1
                contentView.findViewById(R.id.radioButton_size_1).setVisibility(View.GONE);
            }
            if(!taopaiParams.hasAspectRatio(1)){//9:16
                contentView.findViewById(R.id.radioButton_size_9).setVisibility(View.GONE);
            }
            if(!taopaiParams.hasAspectRatio(4)){//16:9
                contentView.findViewById(R.id.radioButton_size_16).setVisibility(View.GONE);
            }
            if(!taopaiParams.hasAspectRatio(8)){//3:4
                contentView.findViewById(R.id.radioButton_size_34).setVisibility(View.GONE);
            }

            // Preselection: after the check state is cleared and the button is checked,
            // performClick routes through onClick, which applies the ratio to the crop view. For
            // example, selectedRatio 8 with the 3:4 button visible locks the crop to 3f/4 = 0.75.
            if(selectedRatio == 8){
                if(contentView.findViewById(R.id.radioButton_size_34).getVisibility() != View.GONE){
                    mRadioGroup.clearCheck();
                    mRadioGroup.check(R.id.radioButton_size_34);
                    contentView.findViewById(R.id.radioButton_size_34).performClick();
                }
            }else {
                if(selectedRatio == 1){
                    if(contentView.findViewById(R.id.radioButton_size_9).getVisibility() != View.GONE){
                        mRadioGroup.clearCheck();
                        mRadioGroup.check(R.id.radioButton_size_9);
                        contentView.findViewById(R.id.radioButton_size_9).performClick();
                    }
                }else{
                    if(selectedRatio == 2){
                        if(contentView.findViewById(R.id.radioButton_size_1).getVisibility() != View.GONE){
                            mRadioGroup.clearCheck();
                            mRadioGroup.check(R.id.radioButton_size_1);
                            contentView.findViewById(R.id.radioButton_size_1).performClick();
                        }
                    }else{
                        if(selectedRatio==4){
                            if(contentView.findViewById(R.id.radioButton_size_16).getVisibility() != View.GONE){
                                mRadioGroup.clearCheck();
                                mRadioGroup.check(R.id.radioButton_size_16);
                                contentView.findViewById(R.id.radioButton_size_16).performClick();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.rorate) {
            // Each tap rotates the crop image by -90 degrees from its current angle.
            mCropView.rotateByAngle(-90);
        } else if (viewId == R.id.cancel) {
            removeThis();

        } else if (viewId == R.id.confirm) {
            // The crop rect is read before removal. When the cropped bitmap is null the tap only
            // logs, and the fragment stays open.
            Bitmap retBitmap = mCropView.getCroppedBitmap();
            RectF retRectF = mCropView.getCropRect();
            if (retBitmap == null) {
                Log.e(ImageCropFragment.class.getName(), "null bitmap", null);
                return;
            }

            // removeThis ends by calling onCropCancel, so the callback receives that call before
            // onCropDone on this path.
            removeThis();
            if (mCallback != null) {
                mCallback.onCropDone(retBitmap, retRectF);
            }

        } else if (viewId == R.id.reset) {
            // Same as the delayed reset in onViewCreated: the crop view is restored and the reset
            // button is dimmed again.
            mCropView.reset();
            mRestButton.setAlpha(0.5f);

        } else if (viewId == R.id.radioButton_size_9) {
            // Each ratio branch checks its own radio button and then locks the crop view to a
            // width/height ratio; here 9f/16 = 0.5625.
            mRadioGroup.check(R.id.radioButton_size_9);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(9f/16);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);

        } else if (viewId == R.id.radioButton_size_1) {
            mRadioGroup.check(R.id.radioButton_size_1);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(1);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);

        } else if (viewId == R.id.radioButton_size_16) {
            mRadioGroup.check(R.id.radioButton_size_16);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(16f/9);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);

        } else if (viewId == R.id.radioButton_size_34) {
            mRadioGroup.check(R.id.radioButton_size_34);
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(3f/4);
            mCropView.getCropImageView().setImageToWrapCropBounds(false);

        }
    }

    /**
     * Returns silently when there is no activity or fragment manager, and in that case the
     * callback is not notified either.
     */
    private void removeThis() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // commitAllowingStateLoss lets the removal go ahead even after the activity's state has
        // been saved, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
        mCallback.onCropCancel();
    }

    public final void setCallback(OnCropCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Must be set before onViewCreated; a later call does not update the crop view.
     */
    public final void setSourceBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
    }
}
