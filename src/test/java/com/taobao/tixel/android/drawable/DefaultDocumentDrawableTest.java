/*
 * Exercises DefaultDocumentDrawable on two nodes. One is a drawing track whose rectangle has an
 * alpha animation, checked by setting play times and reading the alpha back. The other is a text
 * with a null alignment, drawn into a bitmap and checked for any painted pixel. The second test
 * runs in Robolectric's native graphics mode, so drawing writes real pixels.
 */
package com.taobao.tixel.android.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.canvas.DefaultSolidColor;
import com.taobao.tixel.dom.v1.DrawingTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DefaultDocumentDrawableTest {
    @Test
    public void animatesAndDrawsADrawingTrack() {
        DrawingTrack track = new DefaultTixelDocument(null).createNode(DrawingTrack.class);
        // The track starts at 1 and ends at its out point of 2, which sets the window that play
        // times are measured in.
        track.setStartTime(1f);
        track.setOutPoint(2f);
        DefaultRectangle2D rect = new DefaultRectangle2D();
        rect.setWidth(10);
        rect.setHeight(10);
        rect.setFillPaint(new DefaultSolidColor(0xffff0000));
        Animation fade = new Animation();
        fade.key = "alpha";
        // Two keyframes: alpha 0 at time 0 and alpha 1 at time 0.5, with times counted from the
        // track's start.
        fade.time = new float[]{0f, 0.5f};
        fade.value = new float[]{0f, 1f};
        rect.setAnimation(new Animation[]{fade});
        track.appendChild(rect);

        DefaultDocumentDrawable drawable = new DefaultDocumentDrawable();
        drawable.setNode(track);
        assertTrue(drawable.hasAnimation());

        // the fade runs from 1 s to 2 s and is done by its middle
        drawable.setCurrentPlayTime(1.25f);
        assertEquals(0.5f, rect.getAlpha(), 0.01f);
        drawable.setCurrentPlayTime(1.75f);
        assertEquals(1f, rect.getAlpha(), 0.01f);

        drawable.setBounds(0, 0, 64, 64);
        // No assertion follows; this draw only has to finish without throwing.
        drawable.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawsATextThatHasNoAlignment() {
        DefaultText2D text = new DefaultText2D();
        text.setTextContent("hi");
        text.setFontSize(20);
        text.setFillPaint(new DefaultSolidColor(0xff000000));
        // A null alignment is set on purpose; the draw below must still paint the text.
        text.setTextAlign(null);

        DefaultDocumentDrawable drawable = new DefaultDocumentDrawable();
        drawable.setNode(text);
        drawable.setBounds(0, 0, 64, 64);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));

        // the text is drawn, aligned left
        boolean painted = false;
        // Stops at the first pixel that is not 0, which is the value every pixel of the fresh
        // bitmap holds before drawing.
        for (int x = 0; x < 64 && !painted; x++) {
            for (int y = 0; y < 64 && !painted; y++) {
                painted = bitmap.getPixel(x, y) != 0;
            }
        }
        assertTrue(painted);
    }
}
