/*
 * Hosts the record screen's hub: it inflates one of two layouts, then hands the view to a
 * RecordLayer that gets this fragment's result, resume, pause and destroy calls. When window
 * insets arrive, it measures any display cutout, makes screens without one fullscreen, and sends
 * four curtain offsets to the editor session through PluginCompat, in 3:4, 1:1, 16:9, 9:16 order.
 * setTaopaiParams must be called before the view is created, since both the layout choice and the
 * curtain branch read mTaopaiParams. On resume the root view takes focus after a short delay so
 * its key listener receives key events; on pause that request is cancelled and focus is dropped.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.taobao.taopai.business.R
import com.taobao.taopai.business.common.model.TaopaiParams
import com.taobao.taopai.business.util.KitKatCompat
import com.taobao.taopai.business.util.TPSupportDisplayCutout
import com.taobao.taopai.container.plugin.PluginCompat
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer.RecordLayer
import com.taobao.taopai2.helper.UISwitcher
import com.taobao.taopai.business.util.ScreenUtils.getScreenWidth

class RecordHubFragment : MediaCaptureToolFragment<HubModule>() {
    /**
     * Cutout height in pixels. It is reset to zero on each insets pass and stays zero on screens
     * without a cutout and when the reported manufacturer equals the excluded value.
     */
    private var cutOutHeight:Int = 0
    private var mTaopaiParams: TaopaiParams? = null
    private var mView :View? = null
    /**
     * Created at the end of onViewCreated; resume, pause and destroy reach it through safe calls,
     * so they do nothing before then.
     */
    var mRecordBinding :RecordLayer? = null
    /**
     * Main-thread handler used only for the delayed focus request, so onPause can clear it with
     * removeCallbacksAndMessages(null).
     */
    private val mFocusHandler = Handler(Looper.getMainLooper())

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mRecordBinding!!.onActivityResult(requestCode, resultCode, data)
    }

    // Top offset of the curtain for the given ratio, relative to a 9:16 preview
    private fun getTop(ratio:Float):Int {
        // A 9:16 ratio needs no offset, and non-positive ratios also return 0.
        if (ratio == 0.5625f || ratio <= 0) {
            return 0
        }
        val screenWidth = getScreenWidth(context)
        // Example at width 1080: the 9:16 height is 1920 and ratio 0.75 gives 1440, so (1920 -
        // 1440) / 2 = 240; ratio 1 gives (1920 - 1080) / 2 = 420.
        return ((screenWidth / 0.5625f).toInt() - (screenWidth / ratio).toInt()) / 2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mTaopaiParams is set only through setTaopaiParams, so if that has not been called yet
        // the flag is checked with null.
        return if (UISwitcher.isEnableRecordNewUi(mTaopaiParams)) {
             inflater.inflate(R.layout.lay_message_hub, container, false)
        } else {
            inflater.inflate(R.layout.lay_default_hub, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        view.setOnKeyListener(RecordHubKeyListener(this))
        val topFunctionLayout: LinearLayout = view.findViewById<View>(R.id.taopai_recorder_video_topfunction_layout) as LinearLayout
        // Runs on every insets dispatch to the decor view and returns the insets unchanged.
        KitKatCompat.setOnApplyWindowInsetsListener(
            activity!!.window.decorView
        ) { _: View, decorCompat: KitKatCompat.WindowInsetsCompat ->
            val activity = activity
            if (activity != null) {
                // Only screens without a cutout are forced fullscreen.
                if (!TPSupportDisplayCutout.isCutoutScreen(activity, decorCompat.wrapper)) {
                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
                cutOutHeight = 0
                if (TPSupportDisplayCutout.isCutoutScreen(activity.applicationContext, decorCompat.wrapper)
                    && (Build.getMANUFACTURER() != "HUAWEI")
                ) {
                    cutOutHeight = TPSupportDisplayCutout.getCutoutHeight(
                        activity.applicationContext, decorCompat.wrapper
                    )
                }
                // The new UI derives offsets from the screen width; the old UI uses dimension
                // resources pushed down by the cutout height. Both use 0 for the last, 9:16,
                // entry.
                val curtainRatios = if (UISwitcher.isEnableRecordNewUi(mTaopaiParams)) {
                    intArrayOf(
                        getTop(0.75f),
                        getTop(1f),
                        getTop(16 / 9f),
                        getTop(9 / 16f)
                    )
                } else {
                    intArrayOf(
                        (resources.getDimensionPixelOffset(R.dimen.taopai_ratio_3_4) + cutOutHeight),
                        (resources.getDimensionPixelOffset(R.dimen.taopai_ratio_1_1) + cutOutHeight),
                        (resources.getDimensionPixelOffset(R.dimen.taopai_ratio_16_9) + cutOutHeight),
                        0
                    )
                }
                PluginCompat(mModule!!.editorSession).setCurtainRatio(curtainRatios)
            }
            decorCompat
        }
        // Posted so it runs after layout. If a cutout height is known by then, the bar moves down
        // by half of it; for example, an 80 px cutout adds 40 px of top margin.
        topFunctionLayout.post(Runnable {
            if (cutOutHeight != 0) {
                val lp = topFunctionLayout.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin += cutOutHeight / 2
                topFunctionLayout.layoutParams = lp
            }
        })
        // Needs mModule to be attached already, because its params, recorder model and editor
        // session are passed to the layer.
        mRecordBinding = RecordLayer(view, this, mModule!!.taopaiParams, mModule!!.recorderModel, mModule!!.editorSession)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (mView != null) {
            // Focus is requested 200 ms after resume. Setting isFocusableInTouchMode first lets
            // requestFocus succeed while the device is in touch mode.
            mFocusHandler.postDelayed({
                mView!!.isFocusableInTouchMode = true
                mView!!.requestFocus()
            }, 200)
        }
        mRecordBinding?.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRecordBinding?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Drops a focus request still pending from onResume so it cannot fire while paused.
        mFocusHandler.removeCallbacksAndMessages(null)
        mView?.apply {
            isFocusableInTouchMode = false
            clearFocus()
        }
        mRecordBinding?.onPause()
    }

    fun setTaopaiParams(taopaiParams: TaopaiParams?) {
        mTaopaiParams = taopaiParams
    }
}
