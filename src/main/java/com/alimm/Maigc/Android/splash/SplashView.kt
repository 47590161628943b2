/*
 * Full-screen splash made of one stretched image and a countdown that removes it. The countdown
 * starts from the constructor. A static slot holds the splash now shown and its listener, and
 * dismissSplashView removes that view from its parent and clears the slot so a new splash may be
 * added.
 */
package com.alimm.Maigc.Android.splash

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.alimm.Maigc.Android.util.MainThreadHandler

/**
 * SplashView
 */
class SplashView(var mActivity: Activity) : FrameLayout(mActivity) {
    lateinit var splashImageView: ImageView //启动图的ImageView
    private var duration = 2 //持续时间 默认2秒

    companion object {
        private const val TAG = "Splash"
        private const val delayTime = 1000 //延时时间
        @JvmField
        var mSplashView: SplashView? = null //防止多次加载启动页
        /**
         * Must be set before dismissSplashView runs, or that call throws before removing anything.
         */
        lateinit var mOnSplashViewActionListener: OnSplashViewActionListener

        fun dismissSplashView() {
            if (!::mOnSplashViewActionListener.isInitialized) {
                throw UninitializedPropertyAccessException(
                    "lateinit property mOnSplashViewActionListener has not been initialized"
                )
            }
            // Only a splash that is still shown goes: another main page may have dismissed it.
            Log.e("MainController", "Splash view dismissed, initiativeDismiss:")
            (mSplashView?.parent as? ViewGroup)?.removeView(mSplashView)
            mSplashView = null //移除之后应重置
        }
    }

    /**
     * Each tick stops on a negative duration, dismisses at zero, or decrements and queues itself
     * again. Example with duration 2: the ticks at 1 s and 2 s leave 1 and 0, and the tick at 3 s
     * dismisses, so the splash shows for about three seconds.
     */
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            //duration 为负时不再计时
            if (duration < 0) return
            //duration = 0 说明停留时间到 移除SplashView
            if (duration == 0) {
                dismissSplashView()
                return
            }
            duration -= 1
            setDuration(duration)//更新持续时间
            MainThreadHandler.getInstance().postDelayed(this, delayTime.toLong()) //递归开启定时器
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so this must stay below timerRunnable and
     * duration; moved above them, initComponents would read timerRunnable before it is set.
     */
    init {
        initComponents()
    }

    fun initComponents() {
        splashImageView = ImageView(mActivity)
        splashImageView.scaleType = ImageView.ScaleType.FIT_XY//设置缩放
        val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, //宽度距离底层视图左右边界重叠
                ViewGroup.LayoutParams.MATCH_PARENT //高度距离底层视图上下边界重叠
        )
        addView(splashImageView, params)
        setDuration(duration)
        // The first tick reads duration only when it fires, so a setDuration call made within the
        // first second still takes effect.
        MainThreadHandler.getInstance().postDelayed(timerRunnable, delayTime.toLong()) //开启定时器
        Log.i("Splash", "initComponents: init end")
    }


    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun setImageResource(resId: Int) {
        this.splashImageView.setImageResource(resId)
    }


    /**
     * 设置闪屏图的点击响应事件
     */
    fun setOnSplashImageClickListener(listener: OnSplashViewActionListener?) {
        if (listener == null) return
        mOnSplashViewActionListener = listener
    }
}
