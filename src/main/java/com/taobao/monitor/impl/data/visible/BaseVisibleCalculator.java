/*
 * Tracks one page from render start to visible and then interactive. startPageCalculateExecutor
 * creates a PageLoadCalculate, posts it on the async UI handler after 50 ms, registers for window
 * touch events and arms a 20 s timeout. pageLoadPercent receives visible percentages and calls the
 * subclass hooks: onVisiblePercentChange, and onCalculate2Visible once a threshold is crossed. run
 * then bounces across the main handler before it calls onCalculate2Interactive. Release happens on
 * visible, timeout (-1), a swipe beyond touch slop (-2), errorNotify or stopPageCalculateExecutor.
 * The dispatched flags keep the visible and interactive hooks from firing twice.
 */
package com.taobao.monitor.impl.data.visible;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.data.PageLoadCalculate;
import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.processor.custom.Page;
import com.taobao.monitor.impl.processor.launcher.PageCalculateThreshold;
import com.taobao.monitor.impl.trace.DispatcherManager;
import com.taobao.monitor.impl.trace.IDispatcher;
import com.taobao.monitor.impl.trace.WindowEventDispatcher;
import com.taobao.monitor.logger.DataLoggerUtils;

/**
 * 描述：是一个可见性计算的抽象类，用于计算页面的可见百分比、页面加载时间和页面可交互时间。
 */
public abstract class BaseVisibleCalculator implements Runnable, PageLoadCalculate.IPageLoadPercent,
        WindowEventDispatcher.OnEventListener {

    // 70%可见认为页面可见
    public static final float PAGE_LOAD_PERCENT = 0.7f;
    protected final Page page;

    /**
     * Stays null when the dispatcher registered as WINDOW_EVENT_DISPATCHER is not a
     * WindowEventDispatcher, so every use goes through DispatcherManager.isEmpty first.
     */
    private WindowEventDispatcher windowEventDispatcher;
    /**
     * Volatile because it is set in startPageCalculateExecutor and cleared under this object's
     * monitor by whichever thread releases first.
     */
    private volatile PageLoadCalculate pageLoadCalculate;
    /**
     * Last percentage that was actually reported; pageLoadPercent compares new values against it.
     */
    private float oldDrawPercent = 0f;
    private boolean visibleDispatched = false;
    /**
     * Counts run() calls: the first two repost, and the third dispatches interactive.
     */
    private int count = 0;

    // 用户是否滑动了
    // 用户是否点击了
    private float DownX = 0, DownY = 0, moveX = 0, moveY = 0;
    /**
     * Set by every release and never reset, so a release that comes before start turns start into
     * a -6 report.
     */
    private boolean isStopped = false;
    /**
     * Posted 20000 ms after start; if no release has removed it by then, the page is reported with
     * status -1.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            onStopByStatus(-1);
            releasePageLoadCalculate();
        }
    };
    /**
     * Makes startPageCalculateExecutor one-shot once a calculator has been created.
     */
    private volatile boolean isPageLoadCreated = false;
    private boolean usableDispatched = false;

    /**
     * 构造函数，初始化页面对象和事件分发器。
     *
     * @param page 页面对象
     */
    public BaseVisibleCalculator(Page page) {
        if (page == null) {
            throw new IllegalArgumentException("Visible calculate must page not null");
        }
        this.page = page;
        IDispatcher windowEventDispatcherIDispatcher = DispatcherManager.getDispatcher("WINDOW_EVENT_DISPATCHER");
        if (windowEventDispatcherIDispatcher instanceof WindowEventDispatcher) {
            this.windowEventDispatcher = (WindowEventDispatcher) windowEventDispatcherIDispatcher;
        }
    }

    /**
     * 释放页面加载计算器，停止计算并清理相关资源。
     */
    private void releasePageLoadCalculate() {
        // Set before taking the lock, so onTouch and pageLoadPercent stop acting even while
        // another thread is inside the release.
        isStopped = true;
        if (pageLoadCalculate != null) {
            synchronized (BaseVisibleCalculator.this) {
                // Re-checked under the lock so only one caller stops the calculator, calls
                // onReleaseCalculate and clears the field; later calls just remove the listener
                // again.
                if (pageLoadCalculate != null) {
                    Global.instance().handler().removeCallbacks(timeoutRunnable);
                    if (pageLoadCalculate != null) {
                        pageLoadCalculate.stop();
                    }
                    onReleaseCalculate();
                    pageLoadCalculate = null;
                }
            }
        }
        if (!DispatcherManager.isEmpty(windowEventDispatcher)) {
            windowEventDispatcher.removeListener(BaseVisibleCalculator.this);
        }
    }

    /**
     * 错误通知方法，当发生错误时调用，停止页面加载计算并释放相关资源。
     *
     * @param status 错误状态
     */
    public final void errorNotify(int status) {
        // The status is reported before release; the swipe path in onTouch does it in the reverse
        // order.
        onStopByStatus(status);
        releasePageLoadCalculate();
    }

    @Override
    public final void onTouch(Activity activity, int actionCode, float x, float y, long currentTimeStamp) {
        // 当计算已停止或者已经可见时，不处理触摸事件
        if (isStopped || visibleDispatched) {
            return;
        }
        // 当触摸事件发生在页面根视图所在的Activity时，处理触摸事件
        if (ViewUtils.inOneActivity(activity, page.getPageRootView())) {
            // 根据触摸事件的动作码进行相应的处理
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    // 当手指按下时，记录触摸点的坐标
                    DownX = x;
                    DownY = y;
                    moveX = 0;
                    moveY = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // 获取触摸阈值，无法获取时不做限制
                    int touchSlop = Integer.MAX_VALUE;
                    View rootView = page.getPageRootView();
                    Context context = rootView != null ? rootView.getContext() : null;
                    if (context != null) {
                        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                    }
                    // 如果手指移动的距离大于触摸阈值，则停止页面加载计算，并记录停止状态
                    if (moveX > touchSlop || moveY > touchSlop) {
                        releasePageLoadCalculate();
                        onStopByStatus(-2);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 当手指移动时，累加移动的距离
                    moveX += Math.abs(x - DownX);
                    // Resetting the anchor to the current point makes each MOVE add only the
                    // distance since the previous event.
                    moveY += Math.abs(y - DownY);
                    DownX = x;
                    DownY = y;
                    break;
            }
        }
    }

    @Override
    public final void onKey(Activity activity, KeyEvent event, long currentTimeStamp) {

    }

    @Override
    public final void pageLoadPercent(float visiblePercent, long currentTimeStamp) {
        // The per-page threshold is looked up by full name for activity and fragment pages,
        // otherwise by page name; a page is treated as visible at the lower of it and
        // defaultPagePercent.
        float pagePercent = PageCalculateThreshold.getPageVisiblePercent(page.isActivityPage() || page.isFragmentPage() ? page.getFullPageName() : page.getPageName());
        float defaultPagePercent = BaseVisibleCalculator.PAGE_LOAD_PERCENT;
        if (page.isActivityPage()) {
            // 首页需要特殊处理
            if ("com.taobao.tao.TBMainActivity".equals(page.getFullPageName())) {
                defaultPagePercent = 0.8f;
            }
        } else if (page.isFragmentPage()) {
            // 首页需要特殊处理
            if ("com.taobao.tao.homepage.HomepageFragment".equals(page.getFullPageName())) {
                defaultPagePercent = 0.8f;
            }
        }
        // Small changes are filtered out: after 0.30 is reported, 0.33 is skipped because 0.03 is
        // not above 0.05. oldDrawPercent stays 0.30, so 0.36 is reported next.
        if (Math.abs(visiblePercent - oldDrawPercent) > 0.05f
                || (visiblePercent >= defaultPagePercent || visiblePercent >= pagePercent)) {
            onVisiblePercentChange(visiblePercent, SystemClock.uptimeMillis());
            DataLoggerUtils.log("BaseVisibleCalculator","visiblePercent", visiblePercent, page.getPageName());
            if (visiblePercent >= defaultPagePercent || visiblePercent >= pagePercent) {
                if (!visibleDispatched && !isStopped) {
                    if (!visibleDispatched && !isStopped) {
                        onCalculate2Visible(currentTimeStamp);
                        releasePageLoadCalculate();
                        visibleDispatched = true;
                    }
                    // This is reached only on the call that dispatched visible, and it starts the
                    // interactive countdown.
                    run();
                }
            }
            // Updated only when a value was reported, so skipped changes add up until they exceed
            // 0.05.
            oldDrawPercent = visiblePercent;
        }
    }

    abstract void onVisiblePercentChange(float percent, long time);

    abstract void onCalculate2Visible(long time);

    @Override
    public final void run() {
        // From pageLoadPercent, call 1 and call 2 each repost (front of queue or 16 ms later), and
        // call 3 dispatches interactive. removeCallbacks keeps at most one post pending.
        if (++count <= 2) {
            Handler handler = Global.instance().mainHandler();
            handler.removeCallbacks(this);
            if (DynamicConstants.needPingPongUseFront) {
                handler.postAtFrontOfQueue(this);
            } else {
                handler.postDelayed(this, 16);
            }
        } else {
            long time = SystemClock.uptimeMillis();
            if (!usableDispatched) {
                onCalculate2Interactive(time);
                releasePageLoadCalculate();
                usableDispatched = true;
            }
        }
    }

    abstract void onCalculate2Interactive(long time);

    abstract void onStartPageCalculate(long time);

    abstract void onStopByStatus(int status);

    /**
     * 当页面根视图发生变化时，更新页面对象中的根视图引用。
     *
     * @param newRootView 新的页面根视图
     */
    public final void pageRootViewChanged(View newRootView) {
        // 更新页面对象中的根视图引用
        page.setPageRootView(newRootView);
    }

    abstract void onReleaseCalculate();

    /**
     * 启动页面加载计算器，当页面根视图准备好并且可以进行计算时调用。
     * 该方法会初始化页面加载计算器，并设置相关的监听器和定时任务。
     *
     * @param pageRootView 已经准备好的页面根视图
     * @param time         启动时的时间戳
     */
    public final void startPageCalculateExecutor(View pageRootView, long time) {
        // 当页面未被创建且页面需要页面加载计算器时开始计算
        if (!isPageLoadCreated && page.isNeedPageLoadCalculate()) {
            // Released before starting (for example by errorNotify), so -6 is reported;
            // isPageLoadCreated stays false, so a repeated call reports -6 again.
            if (isStopped) {
                onStopByStatus(-6);
            } else {
                // 获取页面名称，根据页面类型选择获取方式
                String pageName = page.isActivityPage() || page.isFragmentPage() ? page.getFullPageName() : page.getPageName();
                // 创建页面加载计算器对象，并设置相关属性和监听器
                pageLoadCalculate = new PageLoadCalculate(pageRootView, pageName);
                pageLoadCalculate.setLifecycle(BaseVisibleCalculator.this);
                // 异步延迟执行页面加载计算任务
                Global.instance().getAsyncUiHandler().postDelayed(pageLoadCalculate, 50);

                // Touch events are needed so a swipe during loading can cancel the calculation.
                if (!DispatcherManager.isEmpty(windowEventDispatcher)) {
                    windowEventDispatcher.addListener(BaseVisibleCalculator.this);
                }

                Global.instance().handler().postDelayed(timeoutRunnable, 20000);
                onStartPageCalculate(time);

                // Set only after everything is scheduled, and only on this branch.
                isPageLoadCreated = true;
            }
        }
    }

    public final void stopPageCalculateExecutor() {
        // Releases without reporting any status, unlike errorNotify and the timeout.
        releasePageLoadCalculate();
    }

}
