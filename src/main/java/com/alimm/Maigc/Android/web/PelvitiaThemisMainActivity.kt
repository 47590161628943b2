/*
 * Entry activity that runs the container page, gated on the privacy policy. Until the policy is
 * agreed, launching is stopped and a policy dialog is shown; agreeing runs the shared setup and
 * then starts the container. An agreed start instead creates the APM controller and may ask for
 * notification permission. getMUrl builds the page address from the intent, and onInstanceCreate
 * lays the splash over the content. The lifecycle callbacks report page appear, disappear and
 * destroy to MainController.apmController only when MainController reports it is initialized.
 */
package com.alimm.Maigc.Android.web

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alimm.Maigc.Android.R
import com.alimm.Maigc.Android.apm.ApmController
import com.alimm.Maigc.Android.global.PelvitiaGlobals
import com.alimm.Maigc.Android.privacy.FirstPolicyDialogFragment
import com.alimm.Maigc.Android.privacy.PrivacyButtonClickCallback
import com.alimm.Maigc.Android.splash.OnSplashViewActionListener
import com.alimm.Maigc.Android.splash.SplashView
import com.taobao.application.common.ApmManager
import com.taobao.themis.container.app.TMSBaseActivity
import com.taobao.themis.kernel.TMSInstance

import java.net.URI

/**
 * 默认入口Activity
 */
class PelvitiaThemisMainActivity : TMSBaseActivity() {
    /**
     * Only intent data with the exact, case-sensitive scheme pelvitia changes the URL; anything
     * else, including no data, gets MAIN_URL unchanged.
     */
    override fun getMUrl(): String {
        val data = intent?.data
        if (data == null || "pelvitia" != data.scheme
        ) {
            return MainURLGenerator.MAIN_URL
        }

        val dataString = data.toString()
        val resultUrl = StringBuilder(MainURLGenerator.MAIN_URL)
        try {
            val dataURI = URI(dataString)
            // With no query the base URL is returned at once and the log below is skipped; if URI
            // parsing throws, the catch leaves the builder holding just the base URL.
            val rawQuery = (dataURI.rawQuery ?: return resultUrl.toString())
            // 只把 scene、path、ext 参数拼接到主URL上
            rawQuery.split('&').dropLastWhile { it.isEmpty() }.toTypedArray()
                .forEach { keyValue ->
                    if (keyValue.startsWith("scene=")
                        || keyValue.startsWith("path=")
                        || keyValue.startsWith("ext=")
                    ) {
                        // Pieces are joined with & because MAIN_URL already has a query. Example:
                        // the raw query scene=a&foo=b&path=c yields MAIN_URL followed by
                        // &scene=a&path=c, with any percent-escapes kept as they came.
                        resultUrl.append("&")
                        resultUrl.append(keyValue)
                    }
                }


        } catch (e: Throwable) {
            Log.e(MainURLGenerator.TAG, "addParamsToOriginUrl error$e")
        }
        Log.i(MainURLGenerator.TAG, "addParamsToOriginUrl: resultUrl $resultUrl")

        return resultUrl.toString()
    }

    /**
     * 该方法用于动态修改当前页面Activity的主题
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        // Passing true forces the style's attributes over the base theme each time the theme is
        // fetched.
        theme.applyStyle(R.style.PelvitiaThemisMainActivityTheme, true)
        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Launch stays stopped while the policy is not agreed; the agree callback below starts the
        // container later.
        setStopLaunch(!PelvitiaGlobals.isAgreeUserPrivatePolicy())
        super.onCreate(savedInstanceState)
        val channelCode = resources.getString(com.alimm.Maigc.Android.R.string.channel_code)
        Log.e("Pelvitia_ChannelCode", channelCode)


        // 首次点击启动弹窗隐私窗口
        if (!PelvitiaGlobals.isAgreeUserPrivatePolicy()) {
            // after a configuration change the restored dialog is reused, so it has the callback too
            val dialogFragment = supportFragmentManager.findFragmentByTag("FirstPolicyDialogFragment")
                as FirstPolicyDialogFragment? ?: FirstPolicyDialogFragment()

            dialogFragment.setPrivacyButtonClickCallback(object : PrivacyButtonClickCallback {

                override fun onPrivacyClick(isAgreed: Boolean) {
                    if (isAgreed) {
                        // 同意隐私政策后，继续初始化通用内容
                        MainController.privacyAgreedInit(this@PelvitiaThemisMainActivity)
                        // mContainerHelper is null-checked, so if it is absent nothing is launched
                        // here.
                        mContainerHelper?.launch(null, null)
                    } else {
                        Toast.makeText(
                            this@PelvitiaThemisMainActivity,
                            "同意隐私协议后才可继续使用",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
            if (!dialogFragment.isAdded) dialogFragment.show(supportFragmentManager, "FirstPolicyDialogFragment")
        } else {
            // Only this agreed path assigns apmController here, which is why the lifecycle methods
            // below check MainController.isInitialized first.
            MainController.apmController = ApmController(this)
            //Android 13 通知推送弹窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The request is made only on Android 13 or later, and only while the permission
                // is not yet granted.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // 请求 POST_NOTIFICATIONS 权限
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        NOTIFICATION_REQUEST_CODE
                    )
                }
            }

        }

    }


    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy: ")
        if (MainController.isInitialized())
            MainController.apmController.onPageDestroy()
    }

    override fun onInstanceCreate(instance: TMSInstance) {
        // With -1 the first timer tick returns without queuing again, so before agreement the
        // splash stays until dismissSplashView is called; with 2 it shows for about three seconds.
        val duration = if (PelvitiaGlobals.isAgreeUserPrivatePolicy()) 2 else -1
        val listener = OnSplashViewActionListener { }
        val rootView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
        // 根布局已有内容且尚未显示闪屏时才添加闪屏
        if (rootView.childCount != 0 && SplashView.mSplashView == null) {
            val splashView = SplashView(this)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            splashView.setOnSplashImageClickListener(listener)
            // This runs before the first tick, which comes a second after construction, so the
            // countdown uses this value.
            splashView.setDuration(duration)
            splashView.setImageResource(R.drawable.splash)
            // Added last to the content frame, so it is drawn above the existing content.
            rootView.addView(splashView, params)
            Log.i("Splash", "showSplashView: ")
            SplashView.mSplashView = splashView
            // Both static fields are set together so that dismissSplashView finds a listener and
            // can remove this view.
            SplashView.mOnSplashViewActionListener = listener
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.i(TAG, "onNewIntent: intent ${intent?.data}")
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause: ")
        if (MainController.isInitialized())
            MainController.apmController.onPageDisappear()
    }

    override fun onResume() {
        super.onResume()
        if (MainController.isInitialized())
            MainController.apmController.onPageAppear()
    }

    override fun onStart() {
        super.onStart()
        Log.i(TAG, "onStart: ")
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop: ")
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // A missing key reads as true, so the page is then reported as appearing again.
        val isBg = ApmManager.getAppPreferences().getBoolean("isInBackground", true)
        Log.d(TAG, "onUserInteraction: is background $isBg")
        if (isBg) {
            Log.i(TAG, "onUserInteraction: ")
            if (MainController.isInitialized())
                MainController.apmController.onPageAppear()
        }
    }


    companion object {
        private const val TAG = "PELVITIA"

        //Android 13 通知推送权限请求码
        private const val NOTIFICATION_REQUEST_CODE = 1
    }
}
