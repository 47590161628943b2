/*
 * Builds a centered modal dialog in code, with a bold title, an optional grey message and one or
 * more text buttons taken from a list of DialogButtonItem. The constructor does all the work: it
 * sets up the window, builds a rounded card inside an outer vertical layout, and adds the buttons
 * to it. Each button's click first reports its item to the DialogCallback and then dismisses the
 * dialog. A tap outside never closes it, so the buttons are the intended way out.
 */
package com.taobao.taopai2.album

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.taopai.business.R
import com.taobao.taopai.business.util.ScreenUtils
import com.taobao.taopai.container.edit.util.DrawableBgUtils

class TpMessageGeneralDialog(
    context: Context,
    msg: String?,
    message: String?,
    list: List<DialogButtonItem?>,
    callback: DialogCallback?
) : Dialog(context, R.style.DialogCommonTheme) {
    /**
     * Nullable: when it is null, a button click still dismisses the dialog without reporting
     * anything.
     */
    private var mCallback: DialogCallback? = callback

    /**
     * One entry per button; isSelected switches between the filled style and the outlined style.
     */
    class DialogButtonItem {
        @JvmField
        var showText: String? = null
        @JvmField
        var buttonType = 0
        @JvmField
        var isSelected = false
    }

    interface DialogCallback {
        fun onBtnClick(item: DialogButtonItem)
    }

    init {
        setCanceledOnTouchOutside(false)
        // Must come before setContentView below, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window is stretched over the whole screen, so the card's position comes from the
        // gravity settings rather than the window size.
        val window = window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp

        //对话框布局
        val dialogLayout = LinearLayout(getContext())
        dialogLayout.orientation = LinearLayout.VERTICAL
        dialogLayout.gravity = Gravity.CENTER
        dialogLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The outer layout only centres the card; everything visible goes into
        // dialogContentLayout, the rounded, padded card.
        setContentView(dialogLayout)
        var dialogContentLayout = LinearLayout(getContext())
        dialogContentLayout.orientation = LinearLayout.VERTICAL
        dialogContentLayout.background = DrawableBgUtils.getRoundRect(getContext().resources.getDimension(R.dimen.tb_radius_r3).toInt(),
            getContext().resources.getColor(R.color.tb_general_1))
        dialogContentLayout.setPadding(
            ScreenUtils.dpToPx(getContext(), 18f),
            ScreenUtils.dpToPx(getContext(), 27f),
            ScreenUtils.dpToPx(getContext(), 18f),
            ScreenUtils.dpToPx(getContext(), 21f)
        )
        dialogLayout.addView(
            dialogContentLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        //title
        var tv: TextView = TextView(getContext())
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        tv.setLineSpacing(TypedValue.COMPLEX_UNIT_DIP.toFloat(), 1f)
        tv.setTextColor(getContext().resources.getColor(R.color.tb_text_primary))
        tv.paint.isFakeBoldText = true
        // The title is always added, even when msg is null or empty.
        tv.text = msg
        var lparams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lparams.bottomMargin = ScreenUtils.dpToPx(getContext(), 10f)
        lparams.gravity = Gravity.CENTER_HORIZONTAL
        dialogContentLayout.addView(tv, lparams)
        //message
        if (!TextUtils.isEmpty(message)) {
            tv = TextView(getContext())
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            tv.gravity = Gravity.CENTER
            tv.setLineSpacing(ScreenUtils.dpToPx(getContext(), 5f).toFloat(), 1f)
            tv.setTextColor(getContext().resources.getColor(R.color.taopai_gray_6))
            tv.text = message
            lparams = LinearLayout.LayoutParams(
                ScreenUtils.dpToPx(
                    getContext(),
                    240f
                ), ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lparams.bottomMargin = ScreenUtils.dpToPx(getContext(), 30f)
            lparams.topMargin = ScreenUtils.dpToPx(getContext(), 10f)
            lparams.gravity = Gravity.CENTER_HORIZONTAL
            dialogContentLayout.addView(tv, lparams)
        }
        // With two or more buttons, a horizontal row is added and dialogContentLayout is
        // reassigned to it, so the loop below fills the row. With exactly one button, it goes
        // straight into the vertical card. With an empty list, no button is added.
        if (list.size > 1) {
            val buttonsLayout = LinearLayout(getContext())
            buttonsLayout.orientation = LinearLayout.HORIZONTAL
            lparams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lparams.gravity = Gravity.CENTER
            lparams.topMargin = ScreenUtils.dpToPx(getContext(), 18f)
            dialogContentLayout.addView(buttonsLayout, lparams)
            dialogContentLayout = buttonsLayout
        }
        for (item in list) {
            // A single button fills the card width; several buttons are 121dp each. For example,
            // two buttons with 6.5dp margins on both sides give a row of 2 × (121 + 13) = 268dp,
            // plus 18dp card padding per side, for a 304dp card.
            val isMatchParent = list.size == 1
            lparams = LinearLayout.LayoutParams(
                if (isMatchParent) ViewGroup.LayoutParams.MATCH_PARENT else ScreenUtils.dpToPx(
                    getContext(),
                    121f
                ), ScreenUtils.dpToPx(getContext(), 40f)
            )
            lparams.gravity = Gravity.CENTER_HORIZONTAL
            lparams.leftMargin = ScreenUtils.dpToPx(getContext(), 6.5f)
            lparams.rightMargin = ScreenUtils.dpToPx(getContext(), 6.5f)
            tv = TextView(getContext())
            val hw = ScreenUtils.dpToPx(getContext(), 16f)
            tv.setPadding(hw, 0, hw, 0)
            // Each item must be non-null; a null entry throws here while the dialog is being
            // built.
            if (item!!.isSelected) {
                tv.background = DrawableBgUtils.getClickableRoundRectDrawable(
                    ScreenUtils.dpToPx(
                        getContext(),
                        6f
                    ), getContext().resources.getColor(R.color.lookie_theme_color)
                )
            } else {
                // Unselected buttons get an outline drawn in code: a 6dp radius and a 2dp stroke
                // in the secondary text colour, matching the text colour set below.
                var radius = ScreenUtils.dpToPx(getContext(), 6f)
                val strokeWidth = ScreenUtils.dpToPx(getContext(), 2f)
                val strokeColor = getContext().resources.getColor(R.color.tb_text_secondary1)
                val unSelectedStyle = GradientDrawable()
                unSelectedStyle.cornerRadius = radius.toFloat()
                unSelectedStyle.shape = GradientDrawable.RECTANGLE
                unSelectedStyle.setStroke(strokeWidth, strokeColor)
                tv.background = unSelectedStyle
            }
            tv.text = item.showText
            tv.setTextColor(
                getContext().resources.getColor(
                    if (item.isSelected) R.color.tb_text_inverse
                    else R.color.tb_text_secondary1
                )
            )
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            // The callback runs before dismiss, so it sees the dialog while it is still showing.
            tv.setOnClickListener {
                mCallback?.onBtnClick(item)
                this@TpMessageGeneralDialog.dismiss()
            }
            dialogContentLayout.addView(tv, lparams)
        }
    }

    companion object {
        const val BUTTON_TYPE_SINGLE = 1
        const val BUTTON_TYPE_LEFT = 2
        const val BUTTON_TYPE_RIGHT = 3
    }
}
