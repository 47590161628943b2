/*
 * Builds, in code, a modal dialog that asks the user for recording permissions: a title, one
 * orange button per PermissionItem, and a decline/confirm row. The item buttons and confirm post
 * the "plugin_checkpermision" command with the layer's checkedMode to the layer's editor session,
 * then close the dialog. Decline shows a toast for the first missing permission, camera before
 * audio, then finishes the host activity. The callback is typed as an empty interface and each
 * handler casts it to RecordLayerPermissionCallback to reach the layer, so callers must pass that
 * type. Back presses and outside touches cannot cancel the dialog.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.taobao.taopai.business.R
import com.taobao.taopai.business.util.ScreenUtils.dpToPx
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.container.edit.util.DrawableBgUtils

/**
 * 权限检查dialog
 */
internal class PermissionDialog(
    context: Context,
    title: String,
    requirements: List<PermissionItem>,
    mCallback: PermissionCallback
) : Dialog(context, R.style.DialogCommonTheme) {
    /**
     * Set once in init from the constructor argument of the same name.
     */
    private  var mCallback: PermissionCallback? = null

    /**
     * Label and drawable resource for one request button; the icon is drawn at the button's right
     * edge.
     */
    class PermissionItem{
        var text:String

        var iconRes:Int

        constructor(text: String, iconRes: Int) {
            this.text = text
            this.iconRes = iconRes
        }


    }
    /**
     * Declares no methods; the handlers below depend on the concrete RecordLayerPermissionCallback
     * instead.
     */
    interface PermissionCallback{

    }
    init{
        this.mCallback = mCallback

        val mContext = getContext()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Wrap-content size and center gravity keep the dialog at its content size in the middle
        // of the screen.
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
        val bodyLayout = LinearLayout(mContext)
        bodyLayout.orientation = LinearLayout.VERTICAL
        // Padding is 30 dp on the left, top and right and 20 dp at the bottom.
        bodyLayout.setPadding(
            dpToPx(mContext, 30f),
            dpToPx(mContext, 30f),
            dpToPx(mContext, 30f),
            dpToPx(mContext, 20f)
        )
        bodyLayout.background = DrawableBgUtils.getRoundRect(dpToPx(mContext, 10f), Color.WHITE)
        setContentView(bodyLayout)
        val titleView = TextView(mContext)
        titleView.textSize = 15f
        titleView.setTextColor(Color.BLACK)
        titleView.text = title
        var lpView = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpView.bottomMargin = dpToPx(mContext, 10f)
        lpView.gravity = Gravity.CENTER_HORIZONTAL
        bodyLayout.addView(titleView, lpView)
        // Each item adds one 220 x 40 dp button, 15 dp below the view above it; with no items,
        // only the title and the option row appear.
        for (item in requirements) {
            val askButton = RelativeLayout(mContext)
            // A 20 dp corner radius on a 40 dp tall button makes fully rounded ends.
            askButton.background = DrawableBgUtils.getClickableRoundRectDrawable(
                dpToPx(mContext, 20f),
                mContext.resources.getColor(R.color.taopai_orange_main)
            )
            // Every item button sends the same command, whichever item it shows.
            askButton.setOnClickListener {
                val callback = mCallback as RecordLayerPermissionCallback
                callback.getLayer().mMediaEditorSession.postCommand("plugin_checkpermision", callback.getLayer().checkedMode)
                dismiss()
            }
            lpView = LinearLayout.LayoutParams(dpToPx(mContext, 220f), dpToPx(mContext, 40f))
            lpView.topMargin = dpToPx(mContext, 15f)
            lpView.gravity = Gravity.CENTER_HORIZONTAL
            bodyLayout.addView(askButton, lpView)
            val askText = TextView(mContext)
            // Text is single-line, padded 15 dp on each side and pinned to the left of the button.
            askText.gravity = Gravity.CENTER
            askText.isSingleLine = true
            askText.setPadding(dpToPx(mContext, 15f), 0, dpToPx(mContext, 15f), 0)
            askText.setTextColor(Color.WHITE)
            askText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            askText.text = item.text
            var lpButton = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            lpButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            askButton.addView(askText, lpButton)
            val askIcon = ImageView(mContext)
            askIcon.setImageResource(item.iconRes)

            lpButton = RelativeLayout.LayoutParams(
                dpToPx(
                    mContext,
                    25f
                ), dpToPx(mContext, 25f)
            )
            // The 25 dp icon is vertically centered, 20 dp in from the right edge.
            lpButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            lpButton.addRule(RelativeLayout.CENTER_VERTICAL)
            lpButton.rightMargin = dpToPx(mContext, 20f)
            askButton.addView(askIcon, lpButton)
        }
        val optionLayout = LinearLayout(mContext)
        optionLayout.orientation = LinearLayout.HORIZONTAL
        lpView = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpView.topMargin = dpToPx(mContext, 20f)
        lpView.gravity = Gravity.CENTER_HORIZONTAL
        bodyLayout.addView(optionLayout, lpView)
        val declineButton = TextView(mContext)
        declineButton.textSize = 13f
        declineButton.text = mContext.getString(R.string.taopai_permission_dialog_deny)
        declineButton.setTextColor(Color.LTGRAY)
        // Only one toast is shown even if both permissions are missing, because the audio check
        // sits in the else branch. The activity finishes either way.
        declineButton.setOnClickListener {
            val callback = mCallback as RecordLayerPermissionCallback
            if (callback.getLayer().activity!!.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ToastUtil.toastShow(
                    callback.getLayer().context,
                    R.string.taopai_recorder_camera_permission_deny
                )
            } else if (callback.getLayer().activity!!.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ToastUtil.toastShow(
                    callback.getLayer().context,
                    R.string.taopai_recorder_audio_permission_deny
                )
            }
            if (callback.getLayer().activity != null) {
                callback.getLayer().activity!!.finish()
            }
            dismiss()
        }
        val lpButton = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The 100 dp right margin is the only space between decline and confirm.
        lpButton.rightMargin = dpToPx(mContext, 100f)
        optionLayout.addView(declineButton, lpButton)
        val confirmButton = TextView(mContext)
        confirmButton.text = mContext.getString(R.string.taopai_dialog_sure)
        confirmButton.setTextColor(Color.BLACK)
        confirmButton.textSize = 13f
        // Posts the same command as the item buttons, so confirming and tapping an item lead to
        // the same check.
        confirmButton.setOnClickListener {
            val callback = mCallback as RecordLayerPermissionCallback
            callback.getLayer().mMediaEditorSession.postCommand("plugin_checkpermision", callback.getLayer().checkedMode)
            dismiss()
        }
        optionLayout.addView(confirmButton)    }
}
