package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A tool button: an icon glyph above its title, both in one colour, with a space between them,
 * centred in the view (what doesn't fit shows beyond it where the parent lets it).
 */
public class LcIconView extends View {

    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIconText = "";
    private String mTitleText = "";
    private int mDividerSpace;

    public LcIconView(Context context) {
        this(context, null);
    }

    public LcIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mIconPaint.setTextAlign(Paint.Align.CENTER);
        mIconPaint.setTextSize(20 * density);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(11 * density);
    }

    public void setColor(int color) {
        mIconPaint.setColor(color);
        mTitlePaint.setColor(color);
        invalidate();
    }

    public void setIconText(String text) {
        mIconText = text == null ? "" : text;
        invalidate();
    }

    /** The icon's size in pixels. */
    public void setIconSize(float size) {
        mIconPaint.setTextSize(size);
        invalidate();
    }

    public void setTitleText(String text) {
        mTitleText = text == null ? "" : text;
        invalidate();
    }

    /** The title's size in pixels. */
    public void setTitleSize(float size) {
        mTitlePaint.setTextSize(size);
        invalidate();
    }

    /** The space between icon and title in pixels. */
    public void setDividerSpace(int space) {
        mDividerSpace = space;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float iconSize = mIconPaint.getTextSize();
        float titleSize = mTitlePaint.getTextSize();
        float top = (getHeight() - iconSize - mDividerSpace - titleSize) / 2;
        float x = getWidth() / 2f;
        canvas.drawText(mIconText, x, top + iconSize - mIconPaint.descent(), mIconPaint);
        canvas.drawText(mTitleText, x, top + iconSize + mDividerSpace + titleSize - mTitlePaint.descent(), mTitlePaint);
    }
}
