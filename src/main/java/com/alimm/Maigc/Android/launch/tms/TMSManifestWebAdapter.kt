package com.alimm.Maigc.Android.launch.tms

import android.content.Intent
import android.net.Uri
import android.util.Log

import com.taobao.tao.Globals
import com.taobao.themis.kernel.page.ITMSPage
import com.taobao.themis.web.runtime.IWebAdapter
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse

/**
 * TMS Manifest 模式webview适配类
 */
class TMSManifestWebAdapter : IWebAdapter {
    override fun shouldInterceptRequest(
        page: ITMSPage,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return null
    }

    override fun shouldOverrideUrlLoading(page: ITMSPage, request: WebResourceRequest): Boolean {
        val url = request.url.toString()

        // tbopen:// 与 market:// 交给外部应用打开
        if (url.startsWith("tbopen://") || url.startsWith("market://")) {

                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // NEW_TASK is needed because the activity is started from the Application
                    // context rather than from an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    Globals.getApplication().startActivity(intent)
                    Log.e("Test", "Url == $url ")
                } catch (pE: Exception) {
                    Log.e("Test", "" + pE)
                }

            // True is returned even when the launch failed, so the web view never tries to load
            // these schemes itself.
            return true
        }

        return false
    }



    /**
     * 注册插件
     */
    override fun registerPlugins() {
    }
}
