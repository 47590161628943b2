package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tool button: an icon glyph above its title, both in one colour, with a space between them.
 */
public class LcIconView extends LinearLayout {

    private final TextView mIconView;
    private final TextView mTitleView;

    public LcIconView(Context context) {
        this(context, null);
    }

    public LcIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIconView = new TextView(context);
        mIconView.setGravity(Gravity.CENTER);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setColor(int color) {
        mIconView.setTextColor(color);
        mTitleView.setTextColor(color);
    }

    public void setIconText(String text) {
        mIconView.setText(text);
    }

    /** The icon's size in pixels. */
    public void setIconSize(float size) {
        mIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    /** The title's size in pixels. */
    public void setTitleSize(float size) {
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** The space between icon and title in pixels. */
    public void setDividerSpace(int space) {
        ((LayoutParams) mTitleView.getLayoutParams()).topMargin = space;
        mTitleView.requestLayout();
    }
}
