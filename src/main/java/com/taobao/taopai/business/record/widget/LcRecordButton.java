/*
 * Drives a camera record button that switches between a still-shutter look and a video-record
 * look, and paints recording progress over its inflated child views. The constructor wires a small
 * state machine of CaptureStateNode objects. The public methods capture, pause and
 * toggleCaptureMode send events into it, and each node's onEnter callback starts view animations
 * or the drawing overlay. While a record or pause transition is active, dispatchDraw steps a 300
 * ms timer each frame and draws a faded background disc, a progress arc for the newest Segment,
 * and a centre shape that morphs between a circle and a rounded square.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.litecreator.util.LLog;
import com.taobao.taopai.business.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedList;

public final class LcRecordButton extends FrameLayout {
    private static final String TAG = "LcRecordButton";
    /**
     * Union Capture Button Background Base Color
     */
    private static final int BASE_COLOR_ALPHA = 0xffff5f00;
    /**
     * Union Capture Button Background Base Color without alpha
     */
    private static final int BASE_COLOR_ALPHA0 = 0x00ff5f00;
    /**
     * Union Capture Button Background Gradient Color
     */
    private static final int GRADIENT_COLOR_ALPHA = 0xffff6821;
    /**
     * Union Capture Button Stroke Width
     */
    private static final int RECORD_PROGRESS_STROKE_WIDTH = 12;
    /**
     * Whether separators between recorded segments are drawn
     */
    private static final boolean IS_DRAW_SEGMENT = false;
    /**
     * Recording Segment Animation Duration
     */
    private static final float RECORD_ANIM_DUR = 300;
    /**
     * Record Button Background Min Scale
     */
    private static final float RECORD_BG_MIN_SCALE = 0.8f;
    /**
     * Record Button Center Min Scale
     */
    private static final float RECORD_CENTER_MIN_SCALE = 0.4f;
    /**
     * Record Button Center Min Round Radius
     */
    private static final float RECORD_CENTER_MIN_ROUND_R = 0.2f;

    /**
     * Newest segment at the head: each capture into recording calls addFirst. The list is cleared
     * on every entry into video mode and trimmed from the head by delSegment; only the head is
     * drawn or updated.
     */
    private final LinkedList<Segment> mSegments = new LinkedList<>();

    /**
     * Toggle Still Capture Mode Animation Duration
     */
    private static final long TOGGLE_MODE_ANI_DUR = 400;
    /**
     * Toggle Still Capture Mode Animation End Btn Scale
     */
    private static final float TOGGLE_MODE_SCALE = 0.85f;

    /**
     * TOGGLE WITHOUT ANIMATION: TOGGLE_STILL_IMAGE_MODE
     * TOGGLE_VIDEO_MODE
     */
    private static final int TOGGLE_STILL_IMAGE_MODE = 1;
    /**
     * Event ids are keys in each node's HashMap of transitions, so every id must differ from the
     * others.
     */
    private static final int TOGGLE_VIDEO_MODE = 3;

    /**
     * TOGGLE WITH ANIMATION: TOGGLE_STILL_IMAGE_MODE_WITH_ANI
     * TOGGLE_VIDEO_MODE_WITH_ANI
     */
    private static final int TOGGLE_STILL_IMAGE_MODE_WITH_ANI = 2;
    /**
     * Once a mode has been chosen, only these animated variants move between still and video; the
     * plain toggles are accepted only from the ready state.
     */
    private static final int TOGGLE_VIDEO_MODE_WITH_ANI = 4;

    /**
     * Trigger Capture By Click
     */
    private static final int TRIGGER_CAPTURE = 5;
    /**
     * Trigger pause video capture By Click
     */
    private static final int TRIGGER_PAUSE = 6;

    /**
     * Not set
     */
    public static final int NOT_SET = 0;
    /**
     * Still image capture mode
     */
    public static final int STILL = 1;
    /**
     * Video record mode
     */
    public static final int VIDEO = 2;

    private View mStillShutterBtn;
    private View mVideoRecordBtn;
    private View mStillShutterBtnCircle;
    /**
     * Scaled and faded per frame by dispatchDraw during the record and pause transitions.
     */
    private View mVideoRecordBtnRing;
    /**
     * Hidden when recording starts because drawCenter paints the shrinking centre shape in its
     * place; restored when entering still mode.
     */
    private View mVideoRecordBtnCircle;
    private Paint mProgressPaint;
    private Paint mProgressSegmentPaint;
    private Paint mRecordCirclePaint;

    /**
     * Reassigned only after handleEvent returns a non-null node, so during an onEnter callback it
     * still points at the previous node.
     */
    private CaptureStateNode mCurrentStateNode;
    /**
     * Kept as a field so dispatchDraw can compare it with the current node and run the transition
     * backwards when paused.
     */
    private CaptureStateNode mCaptureVideoPausedState;
    private CaptureStateNode mCaptureVideoInProgressState;


    private Interpolator mRecordAnimationInterpolator;
    /**
     * Wall-clock start of the current record or pause transition, read by dispatchDraw to compute
     * elapsed time.
     */
    private long mRecordAnimationStartTime;
    /**
     * Runs from 0 up to 1 over RECORD_ANIM_DUR; set to 1.0001 once the time is exceeded so
     * dispatchDraw stops recomputing it and stops invalidating.
     */
    private float mRecordAnimationProgress;
    private Animation.AnimationListener mToggleStillCaptureAnimationListener;
    private Animation.AnimationListener mToggleVideoRecordAnimationListener;

    /**
     * Null means no overlay: dispatchDraw returns right after drawing the children.
     */
    private DrawCanvasRunnable mCurrentDrawCanvasRunnable;

    public LcRecordButton(@NonNull Context context) {
        this(context, null);
    }

    public LcRecordButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LcRecordButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAnimation();
        initDraw();

        // The initial node has no callback, so leaving it triggers nothing; it reports
        // CaptureState.UNKNOWN.
        final CaptureStateNode readyState = new CaptureStateNode("ready", CaptureState.UNKNOWN, null);

        final CaptureStateNode stillState = new CaptureStateNode("still", CaptureState.READY_TO_CAPTURE_STILL_IMAGE, new IStateCallback() {
            @Override
            public void onEnter(@Event int event) {
                // Size is read at entry time; before layout it is 0, which puts the scale pivots
                // at the view origin.
                final int stillBtnCircleWidth = mStillShutterBtnCircle.getWidth();
                final int stillBtnCircleHeight = mStillShutterBtnCircle.getHeight();
                // Clearing this stops the recording overlay when arriving from the paused state.
                mCurrentDrawCanvasRunnable = null;
                if (event == TOGGLE_STILL_IMAGE_MODE_WITH_ANI) {
                    // Recording hid this circle, so it is shown again before the mode switch.
                    mVideoRecordBtnCircle.setVisibility(View.VISIBLE);
                    AnimationSet switchStillCaptureAnimationSet = new AnimationSet(true);
                    switchStillCaptureAnimationSet.setDuration(TOGGLE_MODE_ANI_DUR);
                    switchStillCaptureAnimationSet.addAnimation(new ScaleAnimation(TOGGLE_MODE_SCALE, 1, TOGGLE_MODE_SCALE, 1, stillBtnCircleWidth / 2f, stillBtnCircleHeight / 2f));
                    switchStillCaptureAnimationSet.addAnimation(new AlphaAnimation(0f, 1f));
                    AnimationSet switchVideoRecordAnimationSet = new AnimationSet(true);
                    switchVideoRecordAnimationSet.setDuration(TOGGLE_MODE_ANI_DUR);
                    // The listener sits only on the outgoing video set: it shows the still button
                    // when the animation starts and hides the video button when it ends.
                    switchVideoRecordAnimationSet.setAnimationListener(mToggleStillCaptureAnimationListener);
                    switchVideoRecordAnimationSet.addAnimation(new ScaleAnimation(1, TOGGLE_MODE_SCALE, 1, TOGGLE_MODE_SCALE, stillBtnCircleWidth / 2f, stillBtnCircleHeight / 2f));
                    switchVideoRecordAnimationSet.addAnimation(new AlphaAnimation(1f, 0f));
                    mStillShutterBtn.startAnimation(switchStillCaptureAnimationSet);
                    mVideoRecordBtn.startAnimation(switchVideoRecordAnimationSet);
                } else if (event == TOGGLE_STILL_IMAGE_MODE) {
                    mVideoRecordBtn.setVisibility(View.GONE);
                    mStillShutterBtn.setVisibility(View.VISIBLE);
                } else if (event == TRIGGER_CAPTURE) {
                    // Still mode loops to itself on capture, so every shot replays the press
                    // animation.
                    runShutterBtnAnim();
                }
            }

            @Override
            public void onLeave() {

            }
        });

        final CaptureStateNode videoState = new CaptureStateNode("video", CaptureState.READY_TO_CAPTURE_VIDEO, new IStateCallback() {
            @Override
            public void onEnter(int event) {
                // Every entry into video mode begins with no recorded segments.
                mSegments.clear();
                final int stillBtnCircleWidth = mStillShutterBtnCircle.getWidth();
                final int stillBtnCircleHeight = mStillShutterBtnCircle.getHeight();
                if (event == TOGGLE_VIDEO_MODE_WITH_ANI) {
                    AnimationSet switchStillCaptureAnimationSet = new AnimationSet(true);
                    switchStillCaptureAnimationSet.setDuration(TOGGLE_MODE_ANI_DUR);
                    switchStillCaptureAnimationSet.addAnimation(new ScaleAnimation(1f, TOGGLE_MODE_SCALE, 1f, TOGGLE_MODE_SCALE, stillBtnCircleWidth / 2f, stillBtnCircleHeight / 2f));
                    switchStillCaptureAnimationSet.addAnimation(new AlphaAnimation(1f, 0f));
                    AnimationSet switchVideoReordAnimationSet = new AnimationSet(true);
                    switchVideoReordAnimationSet.setDuration(TOGGLE_MODE_ANI_DUR);
                    switchVideoReordAnimationSet.setAnimationListener(mToggleVideoRecordAnimationListener);
                    // Both sets pivot on the still circle's centre, not on the video button's own
                    // size.
                    switchVideoReordAnimationSet.addAnimation(new ScaleAnimation(TOGGLE_MODE_SCALE, 1f, TOGGLE_MODE_SCALE, 1f, stillBtnCircleWidth / 2f, stillBtnCircleHeight / 2f));
                    switchVideoReordAnimationSet.addAnimation(new AlphaAnimation(0f, 1f));
                    mStillShutterBtn.startAnimation(switchStillCaptureAnimationSet);
                    mVideoRecordBtn.startAnimation(switchVideoReordAnimationSet);
                } else if (event == TOGGLE_VIDEO_MODE) {
                    mVideoRecordBtn.setVisibility(View.VISIBLE);
                    mStillShutterBtn.setVisibility(View.GONE);
                    mVideoRecordBtnCircle.setVisibility(View.VISIBLE);
                    // Only the non-animated path clears the overlay; coming from still mode it is
                    // already null.
                    mCurrentDrawCanvasRunnable = null;
                }
            }

            @Override
            public void onLeave() {

            }
        });

        mCaptureVideoInProgressState = new CaptureStateNode("recording", CaptureState.CAPTURE_VIDEO_IN_PROGRESS, new IStateCallback() {
            @Override
            public void onEnter(int event) {
                if (event == TRIGGER_CAPTURE) {
                    // Each capture from video or paused starts a new segment, so resuming after a
                    // pause also adds one.
                    mSegments.addFirst(new Segment());
                    mRecordAnimationProgress = 0f;
                    // Any non-null value enables the overlay; resetting progress and the start
                    // time restarts the 300 ms transition from zero.
                    mCurrentDrawCanvasRunnable = mStartRecordDraw;
                    mRecordAnimationStartTime = System.currentTimeMillis();
                    // The drawn centre shape replaces this view while recording; invalidate starts
                    // the per-frame loop in dispatchDraw.
                    mVideoRecordBtnCircle.setVisibility(View.GONE);
                    invalidate();
                }
            }

            @Override
            public void onLeave() {

            }
        });

        mCaptureVideoPausedState = new CaptureStateNode("paused", CaptureState.CAPTURE_VIDEO_PAUSED, new IStateCallback() {
            @Override
            public void onEnter(int event) {
                if (event == TRIGGER_PAUSE) {
                    // Reuses the same timer, but dispatchDraw inverts progress in this state, so
                    // the shape grows back from rounded square to circle.
                    mRecordAnimationProgress = 0f;
                    mCurrentDrawCanvasRunnable = mStartRecordDraw;
                    mRecordAnimationStartTime = System.currentTimeMillis();
                    invalidate();
                }
            }

            @Override
            public void onLeave() {

            }
        });


        // Transition table: each call maps one event to a target node, and events missing from a
        // node's map are ignored.
        readyState.addNextState(stillState, TOGGLE_STILL_IMAGE_MODE);
        readyState.addNextState(videoState, TOGGLE_VIDEO_MODE);
        readyState.addNextState(stillState, TOGGLE_STILL_IMAGE_MODE_WITH_ANI);
        readyState.addNextState(videoState, TOGGLE_VIDEO_MODE_WITH_ANI);
        // Switching between still and video after the first choice always animates.
        stillState.addNextState(videoState, TOGGLE_VIDEO_MODE_WITH_ANI);
        videoState.addNextState(stillState, TOGGLE_STILL_IMAGE_MODE_WITH_ANI);
        // Self-loop: capture in still mode keeps the state and only runs the shutter animation.
        stillState.addNextState(stillState, TRIGGER_CAPTURE);
        videoState.addNextState(mCaptureVideoInProgressState, TRIGGER_CAPTURE);

        // A paused recording can resume or leave to still mode, but has no direct path back to
        // plain video mode.
        mCaptureVideoPausedState.addNextState(mCaptureVideoInProgressState, TRIGGER_CAPTURE);
        mCaptureVideoPausedState.addNextState(stillState, TOGGLE_STILL_IMAGE_MODE_WITH_ANI);
        // Pause is the only event accepted while recording.
        mCaptureVideoInProgressState.addNextState(mCaptureVideoPausedState, TRIGGER_PAUSE);

        mCurrentStateNode = readyState;
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this FrameLayout, so the views found below are its
        // children.
        LayoutInflater.from(context).inflate(R.layout.lay_magic_record_button, this, true);
        mStillShutterBtn = findViewById(R.id.v_still_shutter_btn);
        mVideoRecordBtn = findViewById(R.id.v_video_record_btn);

        mStillShutterBtnCircle = findViewById(R.id.v_still_shutter_btn_circle);
        mVideoRecordBtnRing = findViewById(R.id.v_video_record_btn_ring);
        mVideoRecordBtnCircle = findViewById(R.id.v_video_record_btn_circle);
    }

    private void initAnimation() {
        // linear interpolation
        mRecordAnimationInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Identity mapping: progress grows linearly with elapsed time.
                return t;
            }
        };

        // Used on the video set when toggling to still mode, so visibility settles only when the
        // fade finishes.
        mToggleStillCaptureAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mStillShutterBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mVideoRecordBtn.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        // Mirror of the listener above, used when toggling to video mode.
        mToggleVideoRecordAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mVideoRecordBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStillShutterBtn.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private void initDraw() {
        /**
         * 初始化画笔
         */
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(BASE_COLOR_ALPHA);
        mProgressPaint.setStrokeWidth(RECORD_PROGRESS_STROKE_WIDTH);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressSegmentPaint = new Paint();
        mProgressSegmentPaint.setAntiAlias(true);
        mProgressSegmentPaint.setColor(Color.WHITE);
        mProgressSegmentPaint.setStrokeWidth(RECORD_PROGRESS_STROKE_WIDTH);
        mProgressSegmentPaint.setStyle(Paint.Style.STROKE);

        mRecordCirclePaint = new Paint();
        mRecordCirclePaint.setAntiAlias(true);
    }

    //Shutter Btn Click Animation
    private void runShutterBtnAnim() {
        final int stillBtnCircleWidth = mStillShutterBtnCircle.getWidth();
        final int stillBtnCircleHeight = mStillShutterBtnCircle.getHeight();
        // The pivot uses integer division, e.g. a width of 101 gives a pivot of 50.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.90f, 1f, 0.90f, stillBtnCircleWidth / 2, stillBtnCircleHeight / 2);
        animation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Scale offset rises then falls within one run: t=0 gives 0, t≈0.707 gives
                // sin(π/2)=1 (full 0.9 scale), t=1 gives sin(π)=0, back to full size.
                return (float) Math.sin(t * t * Math.PI);
            }
        });
        animation.setDuration(180);
        mStillShutterBtnCircle.startAnimation(animation);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the overlay paints on top of them.
        super.dispatchDraw(canvas);
        // nothing to draw outside of the record/pause transition
        if (mCurrentDrawCanvasRunnable == null) {
            return;
        }
        if (mRecordAnimationProgress < 1.0f) {
            // Example: 150 ms after the start, 150/300 gives a progress of 0.5; invalidate keeps
            // frames coming until progress reaches 1.
            mRecordAnimationProgress = mRecordAnimationInterpolator.getInterpolation((System.currentTimeMillis() - mRecordAnimationStartTime) / RECORD_ANIM_DUR);
            mRecordAnimationProgress = mRecordAnimationProgress > 1.0f ? 1.0001f : mRecordAnimationProgress;
            invalidate();
        }

        float progress;

        // The paused state plays the same curve in reverse: 1 - progress.
        if (mCaptureVideoPausedState == mCurrentStateNode) {
            progress = 1.0f - mRecordAnimationProgress;
        } else {
            progress = mRecordAnimationProgress;
        }
        // The ring fades out as the transition advances, e.g. alpha 0.5 at progress 0.5.
        mVideoRecordBtnRing.setAlpha(1.0f - progress);

        // The ring shrinks linearly to RECORD_BG_MIN_SCALE: at 0.5, 1 - 0.5*0.2 = 0.9.
        final float bgScale = 1.0f - progress * (1.0f - RECORD_BG_MIN_SCALE);
        mVideoRecordBtnRing.setPivotX(mVideoRecordBtnRing.getWidth() / 2f);
        mVideoRecordBtnRing.setPivotY(mVideoRecordBtnRing.getHeight() / 2f);
        mVideoRecordBtnRing.setScaleX(bgScale);
        mVideoRecordBtnRing.setScaleY(bgScale);

        // The ring above used the unclamped value; the drawing helpers get progress limited to
        // 0..1.
        progress = progress > 1.0f ? 1.0f : progress < 0.0f ? 0.0f : progress;
        // Both sizes come from view widths, despite the height names.
        int shutterViewHeight = mStillShutterBtn.getWidth();
        int shutterBtnHeight = mStillShutterBtnCircle.getWidth();
        // The width alone sets both x and y of the centre, so the overlay is centred as for a
        // square view.
        int cw = getWidth();

        drawBackground(canvas, shutterViewHeight, cw, bgScale, progress);
        drawCenter(canvas, shutterBtnHeight, cw, progress);
    }

    private interface DrawCanvasRunnable {

    }

    private final DrawCanvasRunnable mStartRecordDraw = new DrawCanvasRunnable() {

    };

    private void drawBackground(Canvas canvas, int shutterViewHeight, int cw, float bgScale, float progress) {
        canvas.save();
        // The disc scales with the same factor and about the same centre as the ring view.
        canvas.scale(bgScale, bgScale, cw / 2, cw / 2);
        // Disc alpha tops out at 102 of 255 over a light grey, e.g. 51 at progress 0.5.
        int alpha = (int) (progress * 102f);
        mRecordCirclePaint.setColor((alpha << 24) | 0x00f2f2f2);
        canvas.drawCircle(cw / 2, cw / 2, shutterViewHeight / 2f, mRecordCirclePaint);
        canvas.restore();
        if (!mSegments.isEmpty()) {
            int offset = (cw - shutterViewHeight) / 2;
            // The arc bounds are inset by half the stroke width so the 12 px stroke stays inside
            // the shutter diameter.
            int start = offset + RECORD_PROGRESS_STROKE_WIDTH / 2;
            int end = offset + shutterViewHeight - RECORD_PROGRESS_STROKE_WIDTH / 2;
            if (progress >= 0.6f) {
                // The arc fades in only during the last 40% of the transition: 0.8 gives
                // (0.2*255/0.4)=127 and 1.0 gives 255, shifted into the alpha byte.
                alpha = (int) ((progress - 0.6f) * 255f / 0.4f) << 24;
            } else {
                alpha = 0;
            }
            mProgressPaint.setColor(BASE_COLOR_ALPHA0 | alpha);
            mProgressSegmentPaint.setColor(0xffffff | alpha);
            // only the current (first) segment is drawn
            boolean firstSegment = true;
            for (Segment segment : mSegments) {
                if (firstSegment) {
                    // Starts at 12 o'clock (-90°) and sweeps clockwise by the head segment's
                    // ratio, e.g. 0.25 gives a 90° arc.
                    canvas.drawArc(start, start, end, end, -90f, segment.progress * 360f, false, mProgressPaint);
                    firstSegment = false;
                }
            }
        }
    }

    private void drawCenter(Canvas canvas, int shutterBtnHeight, int cw, float progress) {
        // Example with width 100 at progress 0.5: size 100*(1-0.5*0.6)=70, centred at offset
        // (cw-70)/2.
        int vh = (int) (shutterBtnHeight * (1 - progress * (1 - RECORD_CENTER_MIN_SCALE)));
        Paint p = new Paint();
        p.setAntiAlias(true);
        // The gradient runs horizontally from x=0 to the button width in canvas coordinates, not
        // across the shrinking rectangle.
        LinearGradient linearGradient =
                new LinearGradient(0, shutterBtnHeight / 2.0f,
                        shutterBtnHeight, shutterBtnHeight / 2.0f,
                        BASE_COLOR_ALPHA, GRADIENT_COLOR_ALPHA,
                        Shader.TileMode.CLAMP);
        p.setShader(linearGradient);
        int offset = (cw - vh) / 2;
        int end = offset + vh;
        // Same example: radius 100*(1-0.5*0.8)/2=30; at 0 it is 50, a full circle, and at 1 it is
        // 10 on a 40-wide square.
        int r = (int) (shutterBtnHeight * (1 - progress * (1 - RECORD_CENTER_MIN_ROUND_R)) / 2);
        canvas.drawRoundRect(offset, offset, end, end, r, r, p);
    }

    public final void pause() {
        // Only the recording state accepts pause; in any other state nothing changes and no
        // callback runs.
        final CaptureStateNode pausedStateNode = mCurrentStateNode.handleEvent(TRIGGER_PAUSE);
        if (pausedStateNode != null) {
            mCurrentStateNode = pausedStateNode;
        }
    }

    public final void capture() {
        // Capture takes a photo in still mode, starts recording in video mode and resumes when
        // paused; it is ignored elsewhere.
        final CaptureStateNode nextState = mCurrentStateNode.handleEvent(TRIGGER_CAPTURE);
        if (nextState != null) {
            mCurrentStateNode = nextState;
        }
    }

    /**
     * No effect until a capture has created a segment; the value is not clamped and becomes the
     * sweep fraction of the drawn arc.
     */
    public final void updateRecordProgress(float recordedTimeRatio) {
        if (mSegments.isEmpty()) {
            return;
        }

        final Segment seg = mSegments.getFirst();
        seg.progress = recordedTimeRatio;
        invalidate();
    }

    @IntDef({NOT_SET, STILL, VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CaptureMode {

    }

    @IntDef({TRIGGER_CAPTURE, TOGGLE_STILL_IMAGE_MODE, TOGGLE_VIDEO_MODE, TOGGLE_STILL_IMAGE_MODE_WITH_ANI, TOGGLE_VIDEO_MODE_WITH_ANI, TRIGGER_PAUSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {

    }

    /**
     * Any mode other than STILL, NOT_SET included, maps to a video event.
     */
    public final void toggleCaptureMode(@CaptureMode final int mode, boolean animation) {
        @Event
        int eventId;
        CaptureStateNode nextState;
        if (animation) {
            eventId = mode == STILL ? TOGGLE_STILL_IMAGE_MODE_WITH_ANI : TOGGLE_VIDEO_MODE_WITH_ANI;
        } else {
            eventId = mode == STILL ? TOGGLE_STILL_IMAGE_MODE : TOGGLE_VIDEO_MODE;
        }
        // Toggles not allowed from the current node, such as any toggle while recording, leave the
        // state unchanged.
        nextState = mCurrentStateNode.handleEvent(eventId);
        if (nextState != null) {
            mCurrentStateNode = nextState;
        }
    }

    public final void delSegment() {
        if (mSegments.isEmpty()) {
            return;
        }
        // Drops the newest segment without invalidating, so the arc changes on the next redraw.
        mSegments.removeFirst();
    }

    public final CaptureState getCurrentCaptureState() {
        return mCurrentStateNode.state;
    }

    /**
     * Each state carries the capture mode it belongs to; all three recording-related states use
     * VIDEO.
     */
    public enum CaptureState {
        UNKNOWN(NOT_SET),
        READY_TO_CAPTURE_STILL_IMAGE(STILL),
        READY_TO_CAPTURE_VIDEO(VIDEO),
        CAPTURE_VIDEO_IN_PROGRESS(VIDEO),
        CAPTURE_VIDEO_PAUSED(VIDEO);
        @CaptureMode
        private final int mode;

        CaptureState(@CaptureMode int mode) {
            this.mode = mode;
        }
    }

    /**
     * Fraction of the full circle shown by the arc, written by updateRecordProgress.
     */
    private static final class Segment {
        float progress;
    }

    /**
     * Every onLeave in this class has an empty body; all work happens in onEnter, which receives
     * the triggering event.
     */
    private interface IStateCallback {

        void onEnter(@Event int event);

        void onLeave();
    }

    private final class CaptureStateNode {

        final CaptureState state;
        final String name;
        /**
         * One target per event; calling addNextState again with the same event replaces the
         * earlier target.
         */
        final HashMap<Integer, CaptureStateNode> nextStates = new HashMap<>();
        final IStateCallback callback;

        CaptureStateNode(String name, CaptureState state, IStateCallback callback) {
            this.name = name;
            this.state = state;
            this.callback = callback;
        }

        /**
         * Looks up the target for the event and returns null when none exists, leaving the current
         * node untouched.
         */
        final CaptureStateNode handleEvent(@Event int event) {
            LLog.d(TAG, "handle event: ", event);
            CaptureStateNode nextState = nextStates.get(event);
            if (nextState != null) {
                if (callback != null) {
                    // The current node's onLeave runs before the target's onEnter, and both run
                    // before the caller stores the returned node.
                    callback.onLeave();
                }
                if (nextState.callback != null) {
                    nextState.callback.onEnter(event);
                }
                LLog.d(TAG, name, " to ", nextState.name);
            }
            return nextState;
        }

        final void addNextState(CaptureStateNode nextState, @Event int event) {
            nextStates.put(event, nextState);
        }
    }
}
