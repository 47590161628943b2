/*
 * Shows a privacy-policy consent dialog that the back button and outside touches cannot close,
 * with the policy title in its text linking to PrivatePolicyActivity. onCreateDialog sets up the
 * window. onCreateView then inflates the layout, colours and links the title span, and wires the
 * two buttons. Agreeing closes the dialog, records consent in PelvitiaGlobals and reports true to
 * the callback. Disagreeing only reports false and leaves the dialog open. The host must call
 * setPrivacyButtonClickCallback before either button is tapped.
 */
package com.alimm.Maigc.Android.privacy

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.alimm.Maigc.Android.R
import com.alimm.Maigc.Android.global.PelvitiaGlobals

class FirstPolicyDialogFragment : DialogFragment() {

    companion object
    
    /**
     * Stays unset until setPrivacyButtonClickCallback runs, so a button tap before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _privacyClickCallBack: PrivacyButtonClickCallback;

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val drawable = ColorDrawable(Color.WHITE)
        dialog.window!!.setBackgroundDrawable(drawable)
        Log.i("LTaoApplication", "dialog create")
        dialog.setCancelable(false)
        // DialogFragment applies its own cancelable flag to the dialog, so this flag is what keeps
        // the back button from closing it.
        this.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog!!.window
        // This must run before the content view is set, and DialogFragment sets it only after
        // onCreateView returns.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(0))
        val view = LayoutInflater.from(this.activity).inflate(R.layout.lt_private_policy_dialog_first,null)
        val content_tv = view.findViewById<View>(R.id.jsh_private_policy_content_tv) as TextView
        val activity = this.activity
        val spannableString = SpannableString("感谢您对万相营造一直以来的信任！我们深知个人信息对您的重要性，为此，我们通过《隐私政策》帮助您充分了解您使用我们服务过程中，有关您个人信息的收集、使用等情况，特向您说明如下：\n1、为向您提供我们产品的各项功能和服务，我们会收集、使用必要的信息，您需提供您的手机号码用于创建账户并完成登录，如拒绝提供，您可以游客模式浏览无需登录即可查看的页面；\n2、为向您提供智能营销、增强分析、创意生产等服务，基于您的明示授权，我们可能会获取您的相机/摄像头权限、相册权限，并收集、使用您上传的照片/视频信息；\n3、我们会采取业界先进的安全措施保护您的信息安全；\n4、未经您同意，我们不会从第三方处获取、共享或向其提供您的信息；\n5、您可以查询、更正、删除您的个人信息，我们也提供账户注销的渠道。 \n6、请依法合规使用万相营造提供的各项服务，请确保您使用万相营造过程中所提供的内容合法合规且不侵犯第三方合法权益，请勿使用万相营造制作、发布违法内容或实施任何违法活动，避免您被处罚或承担不利后果，如万相营造或第三方因您的不当行为遭受损失的，您应当予以赔偿。")
        // Characters 38..44 are the 《隐私政策》 title, linked to the full policy page
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent1 = Intent(activity, PrivatePolicyActivity::class.java)
                activity!!.startActivity(intent1)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val what = object : ForegroundColorSpan(Color.parseColor("#4554e5")) {
        }
        spannableString.setSpan(what, 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content_tv.text = spannableString
        // Without this movement method the ClickableSpan never receives taps.
        content_tv.movementMethod = LinkMovementMethod.getInstance()

        view.findViewById<View>(R.id.jhs_policy_agree)!!.setOnClickListener{
            // Allowing state loss avoids an exception if the tap arrives after the host has saved
            // its state.
            this.dismissAllowingStateLoss()
            PelvitiaGlobals.agreePrivatePolicy()
            _privacyClickCallBack.onPrivacyClick(true)
        }

        view.findViewById<View>(R.id.jhs_policy_disagree)!!.setOnClickListener{
            // The dialog is not dismissed here, so it stays up until the callback acts.
            _privacyClickCallBack.onPrivacyClick(false)
        }
        Log.i("LTaoApplication", "dialog view create")
        return view
    }

    fun setPrivacyButtonClickCallback(callback: PrivacyButtonClickCallback) {
        this._privacyClickCallBack = callback
    }
}
