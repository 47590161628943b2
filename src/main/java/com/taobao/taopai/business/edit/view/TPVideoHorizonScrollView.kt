/*
 * Builds a horizontally scrolling strip for picking a clip range on a video timeline: a
 * transparent spacer half a screen wide, a TPVideoClipAreaView sized from the thumbnail count,
 * then a second half-screen spacer. Because of the spacers, either end of the clip area can be
 * scrolled to half a screen from the view's left edge. init must run before onScrollChanged or
 * slideViewTo can do their work, since both dereference clipAreaView with !!. onTouchEvent sets
 * the shared touching flag, and that flag decides whether scroll callbacks fire and whether
 * programmatic slides run. Parent interception can be switched off so children keep the gesture.
 */
package com.taobao.taopai.business.edit.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.taobao.taopai.business.R
import com.taobao.tixel.api.android.TimelineThumbnailer

import kotlin.jvm.internal.InlineMarker

/**
 * 用于视频裁切时的，素材时间轴上滑动裁切范围
 */
class TPVideoHorizonScrollView : HorizontalScrollView {
    /**
     * When true, onInterceptTouchEvent returns false, so touches pass to children instead of
     * starting a scroll of this view.
     */
    private var mDisableInterceptTouchEvent = false
    @JvmField
    var scrollListener: IHorizonScrollListener? = null
    /**
     * True from any touch event until ACTION_UP or ACTION_CANCEL arrives.
     */
    private var touching = false

    private lateinit var leftSpaceView: View
    private lateinit var contentContainer: LinearLayout
    private var clipAreaView: TPVideoClipAreaView? = null
    private lateinit var rightSpaceView: View

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Clears existing children first, so a second call rebuilds the strip. For example,
     * videoDuration 30000 with framesPerSeconds 1000 gives 30 frames, and a 50px dimension makes
     * the clip area 1500px wide. Integer division means a duration shorter than framesPerSeconds
     * gives 0 frames and zero width. framesPerSeconds must be nonzero, or the division throws
     * ArithmeticException.
     */
    fun init(thumbnailer: TimelineThumbnailer,
             videoDuration: Int,
             framesPerSeconds: Int,
             listener: TPVideoClipAreaView.VideoClipAreaChangedListener) {
        contentContainer = LinearLayout(context).apply {
            val lp2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.HORIZONTAL
            layoutParams = lp2
        }
        // HorizontalScrollView accepts only one direct child, so the old content must go before
        // the container is added.
        removeAllViews()
        addView(contentContainer)
        leftSpaceView = View(context).apply {
            setBackgroundColor(0x00FFFFFF)
            val lp3 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            contentContainer.addView(this, lp3)
            // Half a screen of empty space lets the clip area's left edge scroll to the middle of
            // the screen.
            minimumWidth = screenWidth/2
        }
        val frameCount = videoDuration / framesPerSeconds
        val width = context.resources.getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size) * frameCount

        clipAreaView = TPVideoClipAreaView(context).apply {
            contentContainer.addView(this, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT))
            setClipAreaChangedListener(listener)
            setMaxClipDuration(videoDuration)
            setDuration(thumbnailer, videoDuration, frameCount)
            initClipAreaOverlay(width, 3000)
        }

        rightSpaceView = View(context).apply {
            setBackgroundColor(0x00FFFFFF)
            val lp4 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            minimumWidth = screenWidth/2
            contentContainer.addView(this, lp4)
        }
    }

    /**
     * Read from the current display metrics on every access, not cached.
     */
    private val screenWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    fun showInitDragOverlay(maxClipAreaOverlayDragDuration: Int) {
        clipAreaView?.showInitClipAreaOverlay(maxClipAreaOverlayDragDuration)
    }

    fun hideDragOverlay() {
        clipAreaView?.hideClipAreaOverlay()
    }

    fun showDragOverlayRange(startTime: Int, duration: Int) {
        clipAreaView?.showDragOverlayRange(startTime, duration)
    }

    /**
     * Listeners hear only of scroll changes made while a finger is down, so momentum after
     * ACTION_UP is not reported.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        //刚开始惯性滚动时，touching为false
        if (!touching) {
            return
        }
        val width = clipAreaView!!.width
        //location of clip view
        val location = IntArray(2)
        clipAreaView!!.getLocationInWindow(location)
        val halfScreenWidth = screenWidth/2
        scrollListener?.onScrollChanged()
    }

    fun disableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = true
    }

    fun enableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = false
    }

    /**
     * Velocity is divided by 1000, so a 3000 px/s fling becomes 3, which leaves almost no
     * momentum.
     */
    override fun fling(velocityX: Int) {
        super.fling(velocityX/1000)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (mDisableInterceptTouchEvent) false else super.onInterceptTouchEvent(ev)
    }

    /**
     * Returning false on ACTION_DOWN while key frames are not filled means this view gets none of
     * the rest of that gesture. Every event that is accepted updates touching and notifies the
     * listener.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (clipAreaView != null && !clipAreaView!!.isKeyFrameFilled()) {
                return false
            }
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touching = false
            else -> touching = true
        }
        scrollListener?.onVideoClipTouched()
        return super.onTouchEvent(ev)
    }

    /**
     * Skipped during a touch so it does not fight the user's drag. With a clip area 1500px wide
     * and lastPercent 0.4, the view scrolls to 600, which puts clip position 600 half a screen
     * from the view's left edge. Returns early while the width is still 0 before layout. The
     * scroll is posted so it runs on a later pass of the view's message queue.
     */
    fun slideViewTo(lastPercent: Float) {
        if (touching) {
            return
        }
        val size = clipAreaView!!.getWidth()
        if (size == 0) {
            return
        }
        val dx = (size * lastPercent).toInt()
        post(Runnable {
            smoothScrollTo(dx, 0)
        })
    }

    fun setScrollListener(scrollListener: IHorizonScrollListener?) {
        this.scrollListener = scrollListener
    }

    /**
     * onScrollChanged fires on touch-driven scrolls, and onVideoClipTouched fires on every touch
     * event this view accepts.
     */
    interface IHorizonScrollListener {
        fun onScrollChanged()

        fun onVideoClipTouched()
    }
}
