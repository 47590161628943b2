/*
 * Hosts draggable sticker views and deletes one when it is dragged onto a delete button.
 * addStickerView gives each sticker a listener, and the sticker reports each move delta to it. The
 * listener tests the sticker's new top-left corner against the delete button's hit rectangle,
 * which is refreshed on every layout pass, and shrinks or restores the sticker with a 400 ms scale
 * animation when it crosses in or out. On release the sticker is removed if it ended inside the
 * area. A single deleting flag is shared by all listeners, so the drag state belongs to whichever
 * sticker moved last.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;

public class LabelGroup extends RelativeLayout {

    private final String TAG = "LabelGroup";

    private static final int NOT_SET = -1;

    /**
     * True while the dragged sticker sits inside the delete area; it makes each shrink or grow
     * animation run once per crossing and tells the release handler to delete.
     */
    private boolean mDeleting;
    /**
     * Hit rectangle of the delete button, in its parent's coordinates; it stays empty until a
     * layout pass runs after a button is set, and an empty rectangle contains no point, so nothing
     * is deleted before then.
     */
    private Rect mDeleteArea;
    private View mDeleteButton;
    LabelGroupCallback mLabelGroupCallback;

    private Rect imageRect = null;

    public void updateImageRect(Rect imageRect) {
        this.imageRect = imageRect;
    }

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelGroup(Context context) {
        super(context);
        init();
    }

    private void init() {
        mDeleteArea = new Rect();
        mDeleting = false;
    }

    /**
     * Animates between the two scale values over 400 ms; a view that is not a SinglePointTouchView
     * is left unchanged while the animator still runs.
     */
    private void scaleView(final View animView, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(400);
        animator.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (animView instanceof SinglePointTouchView) {
                        ((SinglePointTouchView) animView).setScale(value);
                    }
                }
            }
        );
        animator.start();
    }

    /**
     * 贴纸加入group
     *
     * @param singlePointTouchView
     */
    public void addStickerView(SinglePointTouchView singlePointTouchView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each sticker gets its own listener instance, but all of them share this group's delete
        // area and deleting flag.
        singlePointTouchView.setILabelListener(new LabelListener());
        addView(singlePointTouchView, layoutParams);
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        super.onLayout(b, i, i1, i2, i3);
        if (mDeleteButton != null) {
            // Recomputed after each layout so the delete area follows the button if it moves or
            // resizes.
            mDeleteButton.getHitRect(mDeleteArea);
        }
    }

    public void performOuterClick(int x, int y) {
        if (mLabelGroupCallback != null) {
            mLabelGroupCallback.performAddTag();
        }
    }

    public void setDeleteButton(View deleteButton) {
        mDeleteButton = deleteButton;
        if (mDeleteButton != null) {
            // The button starts hidden and is shown only while a sticker is being moved.
            mDeleteButton.setVisibility(INVISIBLE);
        }
    }

    private final class LabelListener implements ILabelListener {

        @Override
        public void onLabelMove(View view, int deltaX, int deltaY) {
            // Tests the sticker's top-left corner after the move, ignoring its size: x 100 with
            // deltaX 20 is tested at x 120.
            int positionX = (int) view.getX() + deltaX;
            int positionY = (int) view.getY() + deltaY;
            if (mDeleteButton != null) {
                // Shown on every move and hidden again only on release.
                mDeleteButton.setVisibility(VISIBLE);
            }
            if (mDeleteArea.contains(positionX, positionY)) {
                if (!mDeleting) {
                    Log.d(TAG, "move in delete area");
                    scaleView(view, 1.0f, 0.0f);
                    mDeleting = true;
                }
            } else {
                if (mDeleting) {
                    Log.d(TAG, "move out delete area");
                    scaleView(view, 0.0f, 1.0f);
                    mDeleting = false;
                }
            }
        }

        @Override
        public void onLabelMoveRelease(View view) {
            if (mDeleteButton != null) {
                mDeleteButton.setVisibility(INVISIBLE);
            }
            if (mDeleting) {
                if (view instanceof SinglePointTouchView) {
                    SinglePointTouchView tempView = (SinglePointTouchView) view;
                    // Clearing the listener before removal detaches the sticker from this group's
                    // drag handling.
                    tempView.setILabelListener(null);
                    if (tempView.getOnDeleteListener() != null) {
                        tempView.getOnDeleteListener().onDelete(tempView);
                    }
                    // A view that is not a SinglePointTouchView is not removed, but the flag is
                    // still reset below so the next drag starts outside the area.
                    LabelGroup.this.removeView(view);
                }
                mDeleting = false;
            }
        }
    }

    /**
     * Asked to add a tag whenever performOuterClick runs; the click coordinates are not passed on.
     */
    public void setLabelGroupCallback(LabelGroupCallback labelGroupCallback) {
        this.mLabelGroupCallback = labelGroupCallback;
    }

    public interface LabelGroupCallback {
        void performAddTag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
