/*
 * Shows a horizontal row of color swatches inflated from a layout; tapping one checks it and
 * reports its color. Every child is cast to ColorView, so the layout must hold only ColorView
 * children. setHighLight keeps exactly one swatch checked and fully opaque, dims the others to
 * half alpha, and passes the checked color to the listener if one is set.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;

public class ColorSelectorView extends LinearLayout {

    public interface OnColorCheckedListener {
        void onColorChecked(int color);
    }

    private OnColorCheckedListener mOnColorCheckedListener;

    private ColorView mCheckedView;

    public ColorSelectorView(Context context) {
        this(context, null);
    }

    public ColorSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 横向布局
        setOrientation(LinearLayout.HORIZONTAL);
        // Lets children draw past their own bounds.
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_color_selector, this);

        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    //修改按钮
                    ColorView view = (ColorView) v;
                    setHighLight(view);
                }
            });
        }

        // The first swatch starts checked; no listener exists yet, so nothing is reported until
        // setOnColorCheckedListener runs.
        setHighLight((ColorView) getChildAt(0));
    }

    private void setHighLight(ColorView view) {
        mCheckedView = view;
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if(childAt == view) {
                ((ColorView) childAt).setChecked(true);
                childAt.setAlpha(1f);
                // Tapping the swatch that is already checked reports its color again.
                if(mOnColorCheckedListener != null) {
                    //呈现颜色色值
                    int currentColor = ((ColorView) childAt).getColor();
                    mOnColorCheckedListener.onColorChecked(currentColor);

                }
            }else {
                ((ColorView) childAt).setChecked(false);
                childAt.setAlpha(0.5f);
            }
        }
    }

    public void setOnColorCheckedListener(OnColorCheckedListener onColorCheckedListener) {
        // Relies on the constructor having checked a swatch; a null listener throws a
        // NullPointerException when the color is reported.
        mOnColorCheckedListener = onColorCheckedListener;
        // Reports the color of the child that is checked at this moment.
        int currentColor = mCheckedView.getColor();
        mOnColorCheckedListener.onColorChecked(currentColor);
    }

}
