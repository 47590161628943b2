/*
 * Checks sticker dragging in LabelGroup without launching the app. The edit-page layout is
 * inflated into a 320x480 content view, and two 20x20 stickers are added centred at (80,100) and
 * (240,100). Touch streams are then dispatched straight to each sticker. One is moved 50 px down
 * and must stay put there, while the other is carried onto the delete button and must be removed
 * with only its own listener fired.
 */
package com.taobao.taopai.business.image.edit.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The stickers on an edit page: one is dragged by its body, and dropped on the delete button it
 * is removed and its delete listener told; dropped elsewhere it stays where it was dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelGroupTest {

    @Test
    public void aStickerDroppedOnTheDeleteButtonIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.taopai_multiple_edit_item, null);
        activity.setContentView(page, new ViewGroup.LayoutParams(320, 480));
        LabelGroup group = page.findViewById(R.id.labelGroup);
        View delete = page.findViewById(R.id.ll_delete_btn_and_text);
        // The view given here is the one a drop must land on for a sticker to be removed.
        group.setDeleteButton(delete);
        SinglePointTouchView kept = sticker(activity, group, new Point(80, 100));
        SinglePointTouchView dropped = sticker(activity, group, new Point(240, 100));
        // One flag per sticker, set by its own delete listener, so the test can tell which one was
        // deleted.
        boolean[] deleted = {false, false};
        kept.setOnDeleteListener(v -> deleted[0] = true);
        dropped.setOnDeleteListener(v -> deleted[1] = true);
        // Runs pending main-looper work so layout has placed the stickers before getX() and getY()
        // are read below.
        shadowOf(Looper.getMainLooper()).idle();

        // From (10,10) to (10,60) in the sticker's own coordinates is a 50 px move down, taking
        // its centre from (80,100) to (80,150).
        drag(kept, 10, 10, 10, 60);
        Rect area = new Rect();
        delete.getHitRect(area);
        // The move equals the rectangle's centre minus the sticker's position, so the sticker's
        // top-left corner is carried onto the delete button's centre.
        drag(dropped, 10, 10, 10 + area.centerX() - dropped.getX(), 10 + area.centerY() - dropped.getY());

        assertEquals(1, group.getChildCount());
        assertTrue(group.getChildAt(0) == kept);
        assertTrue(deleted[1] && !deleted[0]);
        assertEquals(new Point(80, 150), centre(kept));
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }

    private static SinglePointTouchView sticker(Activity activity, LabelGroup group, Point centre) {
        SinglePointTouchView sticker = new SinglePointTouchView(activity);
        sticker.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), centre);
        group.addStickerView(sticker);
        return sticker;
    }

    private static Point centre(View view) {
        // Position plus half the size, rounded; e.g. a 20x20 view at x = 70 gives a centre x of
        // 80.
        return new Point(Math.round(view.getX() + view.getWidth() / 2f), Math.round(view.getY() + view.getHeight() / 2f));
    }

    /**
     * Sends DOWN, five evenly spaced MOVEs 10 ms apart and UP at 60 ms; from 10 to 60 the moves
     * land at 20, 30, 40, 50 and 60. Idling afterwards lets any work posted by the gesture run
     * before the asserts.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
