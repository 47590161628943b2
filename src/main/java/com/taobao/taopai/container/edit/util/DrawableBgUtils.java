/*
 * Builds solid rounded-rectangle drawables with a single fill colour, plus a state list whose
 * pressed state uses the same colour at lower opacity. getRoundRect and getRoundRectShapeDrawable
 * produce identical drawables.
 */
package com.taobao.taopai.container.edit.util;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public final class DrawableBgUtils {

    public static StateListDrawable getClickableRoundRectDrawable(int radius, int backgroundColor) {
        // Only alpha is scaled to 60% and truncated, so an opaque colour with alpha 255 becomes
        // 153 while red, green and blue stay the same.
        int pressedColor = Color.argb((int) (Color.alpha(backgroundColor) * 0.6), Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor));
        ShapeDrawable pressed = getRoundRectShapeDrawable(radius, pressedColor);
        ShapeDrawable def = getRoundRectShapeDrawable(radius, backgroundColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, so it must come after the pressed entry,
        // because StateListDrawable uses the first entry that matches.
        stateListDrawable.addState(new int[]{}, def);
        return stateListDrawable;
    }

    public static ShapeDrawable getRoundRect(int radius, int backgroundColor) {
        // Eight values give each of the four corners the same x and y radius, and null inner
        // shapes keep the rectangle solid.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape r = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(r);
        shapeDrawable.getPaint().setColor(backgroundColor);
        return shapeDrawable;
    }

    public static ShapeDrawable getRoundRectShapeDrawable(int radius, int backgroundColor) {
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape r = new RoundRectShape(radii, null, null);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(r);
        drawable.getPaint().setColor(backgroundColor);
        return drawable;
    }
}
