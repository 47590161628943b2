/*
 * Shows a short text message centered on screen. With an Activity, one TextView with id
 * R.id.lc_toast is added to the activity content once and then reused: each call restyles it,
 * cancels the animator kept in its tag, pops it in with a spring scale-and-fade, and schedules a
 * fade-out on the shared main-looper handler, using the view itself as the message token. Any
 * other context gets a system Toast built from the same layout. ToastStyle only carries the
 * styling values from show into the posted Runnable.
 */
package com.taobao.android.litecreator.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.litecreator.sdk.R;
import com.taobao.android.litecreator.sdk.framework.container.panel.impl.PanelContainerViewImpl.SimpleAnimationListener;
import com.taobao.android.litecreator.sdk.framework.container.panel.impl.SpringInterpolator;
import com.taobao.android.litecreator.util.ThreadUtil;
import com.taobao.monitor.impl.util.TimeUtils;

public final class LCToast {

    /**
     * Handler on the main looper, so callbacks posted to it run on the UI thread; the toast view
     * serves as their token, so one view's pending fade-out can be cleared without touching other
     * messages.
     */
    static Handler sMainHandler;
    /**
     * Shared prototype; each animation receives its own clone rather than this instance.
     */
    private static SpringInterpolator M_INTERPOLATOR = new SpringInterpolator();

    static {
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(Context context, String text) {
        if (context instanceof Activity) {
            final Activity activity = (Activity)context;
            // The style values are computed once per call from the activity's resources and read
            // later inside the Runnable.
            final ToastStyle style = new ToastStyle();

            style.backgroundDrawable =
                    activity.getResources().getDrawable(R.drawable.drawable_common_toast_bg);
            style.layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER);
            // Opaque white in ARGB.
            style.textColor = 0xffffffff;

            style.paddingBottom = style.paddingTop = (int)TimeUtils.dp2Px(activity, 10);
            style.paddingLeft = style.paddingRight = (int)TimeUtils.dp2Px(activity, 25);
            style.textSize = (int)TimeUtils.dp2Px(activity, 15);

            // Final copy so the anonymous Runnable can capture the text.
            final String lastText = text;
            ThreadUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    final int R_ID = R.id.lc_toast;

                    // Looking up a fixed id makes repeated calls reuse a single view per activity
                    // instead of stacking new ones.
                    TextView view = (TextView)activity.findViewById(R_ID);

                    if (view == null) {
                        view = (TextView)LayoutInflater.from(activity)
                                .inflate(R.layout.layout_common_toast, null);
                        view.setId(R_ID);
                        // Added on top of the existing content with centered wrap-content params,
                        // so it floats above the layout.
                        activity.addContentView(view, style.layoutParams);
                    }

                    view.setLayoutParams(style.layoutParams);
                    view.setBackground(style.backgroundDrawable);
                    view.setText(lastText);

                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize);
                    view.setTextColor(style.textColor);

                    view.setPadding(style.paddingLeft,
                            style.paddingTop,
                            style.paddingRight,
                            style.paddingBottom);

                    view.setCompoundDrawablePadding(0);
                    // Resets any compound drawables so the view shows text only.
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    // Drops a fade-out still queued from an earlier call. Without this, a call
                    // made 1 s after the previous pop-in ended would still be hit by the old fade
                    // at the 3 s mark, about 2 s later.
                    sMainHandler.removeCallbacksAndMessages(view);

                    // The tag holds whichever animator ran last, either the 600 ms pop-in or the
                    // 300 ms fade-out; cancelling it keeps that animator from overwriting the
                    // reset below.
                    if (view.getTag() instanceof ObjectAnimator
                            && ((ObjectAnimator)view.getTag()).isRunning()) {
                        ((ObjectAnimator)view.getTag()).cancel();
                    }
                    // Starting from zero alpha and scale makes each call replay the full pop-in,
                    // even if the toast was already visible.
                    view.setAlpha(0f);
                    view.setScaleX(0f);
                    view.setScaleY(0f);

                    PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
                    PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, p1, p2, p3);

                    objectAnimator.setInterpolator(M_INTERPOLATOR.clone());
                    objectAnimator.setDuration(600);

                    final TextView toastView = view;
                    objectAnimator.addListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing before posting keeps at most one fade-out pending for this
                            // view.
                            sMainHandler.removeCallbacksAndMessages(toastView);
                            // Posted with the view as token, at an uptime 3000 ms after the pop-in
                            // ends, so the message stays fully visible for 3 s. The fade leaves
                            // the view in the content at alpha 0, ready for the next call to
                            // reuse.
                            sMainHandler.postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator o = ObjectAnimator.ofFloat(toastView, "alpha", 1f, 0f);
                                    o.setDuration(300);
                                    o.start();
                                    // Stored so a later call can cancel the fade if it is still
                                    // running.
                                    toastView.setTag(o);
                                }
                            }, toastView, SystemClock.uptimeMillis() + 3000);
                        }
                    });

                    objectAnimator.start();
                    view.setTag(objectAnimator);
                }
            });
        } else {
            // Uses the application context, so this branch needs no activity; the inflated
            // TextView replaces the Toast's default view, and the system enforces the LENGTH_LONG
            // duration.
            final Application applicationContext = (Application)context.getApplicationContext();
            final String lastText = text;
            ThreadUtil.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(applicationContext, lastText,
                            Toast.LENGTH_LONG);
                    TextView titleView = (TextView)LayoutInflater.from(applicationContext)
                            .inflate(R.layout.layout_common_toast, null, false);
                    titleView.setText(lastText);
                    toast.setView(titleView);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    /**
     * Holder for the values computed in show; any field left unset keeps Java's zero or null.
     */
    public static final class ToastStyle {
        public Drawable backgroundDrawable;
        public FrameLayout.LayoutParams layoutParams;
        public int textColor;
        public int textSize;
        public int paddingTop;
        public int paddingBottom;
        public int paddingLeft;
        public int paddingRight;
    }
}
