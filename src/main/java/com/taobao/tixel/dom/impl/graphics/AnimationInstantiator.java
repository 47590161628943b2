/*
 * Turns the keyframe animations stored on drawings into Android ObjectAnimators, starting from
 * either a single drawing or a tree of tracks. Tracks shift the running start time and set the end
 * time, and each animator created beneath them uses that window for its start delay and duration.
 * The window is restored after each track so siblings are not affected. Groups, their children and
 * mask drawings are reached through the DrawingVisitor dispatch. The list is cleared on each
 * instantiate call, so one instance can be reused, but its shared fields mean it must not be used
 * by two threads at once.
 */
package com.taobao.tixel.dom.impl.graphics;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.content.drawing.Animation;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.graphics.Drawing2D;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.Track;

import java.util.ArrayList;

public final class AnimationInstantiator implements DrawingVisitor {
    private final ArrayList<ValueAnimator> animators = new ArrayList<>();
    /**
     * Current time window in seconds for animations under the track being visited.
     */
    private float startTime;
    private float endTime;

    /**
     * A node that is neither a Track nor a drawing yields an empty array.
     */
    public final ValueAnimator[] instantiate(Node node) {
        animators.clear();
        startTime = 0f;
        if (node instanceof Track) {
            visitTrack((Track)node);
        } else if (node instanceof AbstractDrawing2D) {
            this.visitDrawing2D((AbstractDrawing2D) node);
        }
        return (ValueAnimator[]) animators.toArray(new ValueAnimator[0]);
    }

    private void visitTrack(Track track) {
        float lastStartTime = startTime;
        float lastEndTime = endTime;
        // Start times add up through nested tracks, while the end is the enclosing start plus this
        // track's out point. For example, an outer start of 2 and a child with start 1 and out
        // point 5 give a window of 3 to 7.
        startTime += track.getStartTime();
        endTime = lastStartTime + track.getOutPoint();
        for (Node child : track.getChildNodes()) {
            if (child instanceof AbstractDrawing2D) {
                this.visitDrawing2D((AbstractDrawing2D) child);
            } else if (child instanceof Track) {
                visitTrack((Track) child);
            }
        }
        // Restore the enclosing window so later siblings use it instead of this track's window.
        startTime = lastStartTime;
        endTime = lastEndTime;
    }


    @Override
    public final void visitCircle2D(DefaultCircle2D element) {
        visitGenericDrawing2D(element);
    }

    @Override
    public final void visitDrawingGroup2D(DefaultDrawingGroup2D group) {
        // Children are visited first, then the group's own animations and mask.
        DrawingVisitor.super.visitDrawingGroup2D(group);
        visitGenericDrawing2D(group);
    }

    @Override
    public final void visitLine2D(DefaultLine2D element) {
        visitGenericDrawing2D(element);
    }

    @Override
    public final void visitPathShape2D(DefaultPathShape2D element) {
        visitGenericDrawing2D(element);
    }

    @Override
    public final void visitRectangle2D(DefaultRectangle2D element) {
        visitGenericDrawing2D(element);
    }

    @Override
    public final void visitText2D(DefaultText2D element) {
        visitGenericDrawing2D(element);
    }

    /**
     * Each animation's time array holds keyframe fractions between 0 and 1, with matching entries
     * in value; time must be non-empty and value at least as long.
     */
    public final void visitGenericDrawing2D(AbstractDrawing2D drawing2D) {
        Animation[] animations = drawing2D.getAnimation();
        if (animations != null) {
            for (final Animation animation : animations) {
                final float[] time = animation.time;
                final float[] value = animation.value;
                int n = 0;
                // If the last fraction is not 1, an extra keyframe at 1 repeats the last value.
                // For example, times {0, 0.5} with values {10, 20} become (0,10), (0.5,20),
                // (1,20).
                if (time[time.length - 1] != 1) {
                    n = 1;
                }
                Keyframe[] keyframes = new Keyframe[time.length + n];
                for (int i = 0; i < time.length; i++) {
                    keyframes[i] = Keyframe.ofFloat(time[i], value[i]);
                }
                if (n != 0) {
                    keyframes[time.length] = Keyframe.ofFloat(1, value[time.length - 1]);
                }
                // The key names the property ObjectAnimator sets on the drawing through its
                // matching setter, so a key of alpha drives setAlpha.
                PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(animation.key, keyframes);
                ObjectAnimator animator = new ObjectAnimator();

                // Converts seconds to milliseconds. A window of 3 to 7 seconds gives a 3000 ms
                // delay and a 4000 ms duration; the long casts drop any fractional millisecond.
                float startMillis = startTime * 1000;
                float endMillis = endTime * 1000;

                animator.setStartDelay((long) startMillis);
                animator.setDuration((long) (endMillis - startMillis));

                animator.setInterpolator(new LinearInterpolator());
                animator.setValues(holder);
                animator.setTarget(drawing2D);
                animators.add(animator);
            }
        }

        // A mask drawing is visited like any other, so its animations get the same time window.
        Supplier<? extends AbstractDrawing2D> mask = drawing2D.getMask();
        if (mask != null) {
            Drawing2D maskDrawing = mask.get();
            if (maskDrawing != null) {
                this.visitDrawing2D((AbstractDrawing2D)maskDrawing);
            }
        }
    }
}
