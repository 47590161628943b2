/*
 * Runs the video editor hub screen. It picks one of two layouts, reads the editor config into
 * module groups sorted by category, and builds the bottom toolbar; with the new UI it builds a
 * single cut button instead. Each button either opens an edit panel or launches a page through
 * editor session commands. Opening a panel records its tag in mCurrentEditModule, swaps the
 * preview top bar for the edit top bar and, for PopupSqueeze groups, may shrink and lift the
 * preview. closeEditModule later commits or rolls back that module, reverses the animation and
 * restores the bars. mModuleGroupIndexMap, keyed by group name, links button tags to the panel
 * handlers.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.taopai.business.R
import com.taobao.taopai.business.common.model.TaopaiParams
import com.taobao.taopai.business.flares.InfoCollect
import com.taobao.taopai.business.record.widget.LcIconView
import com.taobao.taopai.business.util.TPSupportDisplayCutout
import com.taobao.taopai.business.util.TPUTUtil
import com.taobao.taopai.container.edit.IObserver
import com.taobao.taopai.container.edit.MediaEditorSession
import com.taobao.taopai.container.edit.control.PlayerController
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor
import com.taobao.taopai.container.edit.module.ModuleConfig
import com.taobao.taopai.container.edit.module.descriptor.ModuleGroupDescriptor
import com.taobao.taopai.container.module.fragment.CustomFragment
import com.taobao.taopai.container.plugin.PluginCompat
import com.taobao.taopai2.helper.UISwitcher
import com.taobao.tixel.dom.NodeIterators
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.LinkedList
import com.taobao.taopai.business.util.ScreenUtils
import org.json.JSONException
import org.json.JSONObject

class HubFragment : CustomFragment<HubModule>() {

    /**
     * Created with the looper of the thread that builds the fragment. It runs the delayed
     * play-button reveal and the top-bar restore, both set to 300 ms to match the preview
     * animations.
     */
    private val mHandler: Handler = Handler()

    private var mEditorSession: MediaEditorSession? = null
    /**
     * Set in onCreateView, so any code that reads it must run after that callback.
     */
    private lateinit var mParams: TaopaiParams
    /**
     * Set in onViewCreated. The aspect tests, the squeeze and expand animations and
     * PreviewLayoutChangeListener all read the video width and height from it.
     */
    internal lateinit var mVideoEditor: VideoEditor
    /**
     * The root view, kept so that onPause and onResume can toggle its focus. It stays null until
     * onViewCreated, which is why both callbacks use safe calls.
     */
    private var mView: View? = null

    // bottomToolSet 配置项目
    private var mToolsetModuleGroups: MutableList<ModuleGroupDescriptor>? = null

    internal var mPlayerController: PlayerController? = null
    /**
     * Maps "icon" values from the config to icon-font string resources. Any icon name not listed
     * falls back to the filter icon.
     */
    private var mResourceMap: HashMap<String, Int>? = null
    /**
     * Tag of the panel that is open now, or null. closeEditModule uses it both as the lookup key
     * into mModuleGroupIndexMap and as the module name in its session commands.
     */
    internal var mCurrentEditModule: String? = null

    /**
     * Every parsed group, bucketed by its "category" property ("default" when absent). Only the
     * "bottomToolSet" bucket becomes toolbar buttons.
     */
    private lateinit var mModuleGroupItems: HashMap<String, MutableList<ModuleGroupDescriptor>>
    /**
     * Group name to descriptor, for every button that opens a panel. A panel whose group is not
     * registered here cannot be found by mOpenPanelClickListener or closed by closeEditModule.
     */
    private lateinit var mModuleGroupIndexMap: HashMap<String, ModuleGroupDescriptor>

    private lateinit var mTopbarLayout: FrameLayout
    private lateinit var mModuleNameTextv: TextView
    private lateinit var mToolsetLayout: LinearLayout
    private lateinit var mPreviewTopBar: View
    private lateinit var mEditTopBar: View
    private lateinit var mSureButton: View
    private lateinit var mBtnPlay: View
    /**
     * The overlay container from the fragment's own view. It is scaled and moved together with the
     * preview container, and PreviewLayoutChangeListener sets its size.
     */
    internal lateinit var mTheItalianJobView: View

    enum class ContentType {
        RESOURCE, URL, UNKNOWN
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The params are needed this early because they decide which layout gets inflated.
        mParams = module.taopaiParams
        val contentView = if (UISwitcher.isEnableRecordNewUi(mParams)) {
            R.layout.lay_message_video_editor_hub
        } else {
            R.layout.lay_default_video_editor_hub
        }
        return inflater.inflate(contentView, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Key events reach a view's OnKeyListener only while it has focus, so clearing focus here
        // stops HubKeyListener while paused.
        mView?.isFocusableInTouchMode = false
        mView?.clearFocus()
    }

    override fun onResume() {
        super.onResume()
        mView?.let {
            // Focus comes back 200 ms after resume. The check above only guards the post, and the
            // run block reads mView again when it fires.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    mView!!.isFocusableInTouchMode = true
                    mView!!.requestFocus()
                }
            }, 200)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mView = view

        val editorSession = module.editorSession
        mEditorSession = editorSession
        mPlayerController = editorSession.playController
        mVideoEditor = editorSession.videoEditor
        // Registered here and removed in onDestroyView, so play-state callbacks only arrive while
        // the view exists.
        editorSession.addObserver(observer)

        mResourceMap = HashMap()
        mModuleGroupItems= HashMap()
        mModuleGroupIndexMap = HashMap()

        // The keys are the literal "icon" strings a config group may carry.
        mResourceMap!!["@resid:icon_edittool_cover"] = R.string.uik_icon_tb_UndeliveredOutlined
        mResourceMap!!["@resid:icon_edittool_effect"] = R.string.uik_icon_tb_Beautify
        mResourceMap!!["@resid:icon_edittool_filter"] = R.string.uik_icon_tb_Filter
        mResourceMap!!["@resid:icon_edittool_music"] = R.string.uik_icon_tb_MusicOutlined
        mResourceMap!!["@resid:icon_edittool_cut"] = R.string.uik_icon_tb_Cut
        mResourceMap!!["@resid:icon_edittool_font"] = R.string.uik_icon_tb_Text

        try {
            val config = ModuleConfig.getVideoEditorConfig(mParams)
            val root = JSONObject(config)
            val groups = root.optJSONArray("groups")
            run parse@{
                groups?.run {
                    for (index in 0 until length()) {
                        // 遇到无法解析的分组即停止，此时不设置底部工具栏
                        val moduleGroup = ModuleGroupDescriptor.createFromJson(optJSONObject(index)) ?: return@parse
                        // Groups are appended in config order, so the toolbar shows a category's
                        // groups in the order of the JSON array.
                        val category = moduleGroup.getProperty("category", "default")
                        val itemList = if (mModuleGroupItems!!.containsKey(category)) {
                            mModuleGroupItems!![category]!!
                        } else {
                            val itemList = LinkedList<ModuleGroupDescriptor>()
                            mModuleGroupItems!![category] = itemList
                            itemList
                        }
                        itemList.add(moduleGroup)
                    }
                }
                // This line runs only if every group parsed. Otherwise the early return leaves
                // mToolsetModuleGroups null, while groups parsed before the bad one stay in
                // mModuleGroupItems. It is also null when the config has no bottomToolSet
                // category.
                mToolsetModuleGroups = mModuleGroupItems!!["bottomToolSet"]
            }
        } catch (e: JSONException) {
            // 配置解析失败时不加载分组
        }

        mTopbarLayout = view.findViewById<FrameLayout>(R.id.ly_edit_topbar)!!
        mModuleNameTextv = view.findViewById<TextView>(R.id.txtv_edit_module_name)!!
        // All view lookups and listener wiring below happen only while an activity is attached.
        activity?.let { activity ->
            val insets = activity.window.decorView.rootWindowInsets
            // On cutout screens the edit top bar is pushed down by the cutout height.
            if (TPSupportDisplayCutout.isCutoutScreen(activity, insets)) {
                val cutoutHeight = TPSupportDisplayCutout.getCutoutHeight(activity, insets)
                val params = mTopbarLayout!!.layoutParams as FrameLayout.LayoutParams
                params.topMargin = cutoutHeight
            }
            mToolsetLayout = view.findViewById<LinearLayout>(R.id.ly_taopai_toolset)!!
            // Left padding of 10 dp; for example, density 3 gives 30 px through topx.
            mToolsetLayout!!.setPadding(topx(10), 0, 0, 0)

            mPreviewTopBar = view.findViewById<View>(R.id.ly_preview_topbar)!!
            mEditTopBar = view.findViewById<View>(R.id.ly_edit_topbar)!!
            mSureButton = view.findViewById<View>(R.id.btn_preview_done)!!
            // These listener classes get the fragment itself and work on its internal members,
            // such as closeEditModule and the views.
            mSureButton.setOnClickListener(PreviewDoneClickListener(this))
            view.findViewById<View>(R.id.btn_preview_back)!!.setOnClickListener(PreviewBackClickListener(this))

            view.findViewById<View>(R.id.btn_edit_cancel)!!.setOnClickListener(EditCancelClickListener(this))
            view.findViewById<View>(R.id.btn_edit_apply)!!.setOnClickListener(EditApplyClickListener(this))
            //播放
            mBtnPlay = view.findViewById<View>(R.id.taopai_editor_playback_btn)!!
            // The button starts deactivated; the observer switches it as the player pauses and
            // plays.
            mBtnPlay.setActivated(false)
            mBtnPlay.setOnClickListener(PlaybackClickListener(this))
            //预览区域
            mTheItalianJobView = view.findViewById<View>(R.id.ly_taopai_preview_overlay_container)!!
            // Sizing mTheItalianJobView waits for the preview container's first layout, when its
            // margins are known.
            getPreviewContainerView().addOnLayoutChangeListener(PreviewLayoutChangeListener(this))
            // The new UI skips the config toolbar and builds one fixed cut entry from literal
            // JSON.
            if (UISwitcher.isEnableRecordNewUi(mParams)) {
                val imageView = view.findViewById<View>(R.id.iv_video_edit_menu_cut)!!
                try {
                    val content = "" +
                            "     {" +
                            "       \"name\":\"裁剪\"," +
                            "       \"category\":\"bottomToolSet\"," +
                            "       \"showType\":\"PopupSqueeze\"," +
                            "       \"icon\":\"@resid:icon_edittool_cut\"," +
                            "       \"group\":\"Cut\"," +
                            "       \"modules\":[" +
                            "         {\n" +
                            "           \"name\":\"cut-panel\"," +
                            "           \"type\":\"Panel\""+
                            "         }" +
                            "       ]" +
                            "     }"
                    val moduleGroup = ModuleGroupDescriptor.createFromJson(JSONObject(content))
                    // The tag "Cut" is also this group's key in mModuleGroupIndexMap, which is how
                    // mOpenPanelClickListener finds the group.
                    imageView.tag = moduleGroup.groupName

                    mModuleGroupIndexMap.put(moduleGroup.groupName, moduleGroup)

                    val drawable = activity.getDrawable(R.drawable.taopai_icon_edittool_cut)
                    // A 22 dp icon is drawn above the button text, with a 6 dp gap.
                    val size = topx(22)
                    drawable!!.setBounds(0, 0, size, size)
                    (imageView as TextView).compoundDrawablePadding = topx(6)
                    imageView.setCompoundDrawables(null, drawable, null, null)
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }

                imageView.setOnClickListener(mOpenPanelClickListener)
            } else if (mToolsetModuleGroups != null && mToolsetModuleGroups!!.size > 0) {
                for (moduleGroup in mToolsetModuleGroups!!) {
                    val itemView = LcIconView(activity)
                    itemView.setColor(requireContext().resources.getColor(R.color.tb_text_inverse))
                    itemView.setTitleText(getToolItemName(moduleGroup))
                    itemView.setTitleSize(NodeIterators.dip2px(11f).toFloat())
                    itemView.setIconSize(NodeIterators.dip2px(20f).toFloat())
                    itemView.setDividerSpace(14)

                    // Popup and PopupSqueeze groups open a panel and are registered by group name.
                    // Any other showType opens a page, tagged with the group's openPageName
                    // property (empty if absent).
                    if ("PopupSqueeze" == moduleGroup.showType || "Popup" == moduleGroup.showType) {
                        itemView.setOnClickListener(mOpenPanelClickListener)
                        itemView.tag = moduleGroup.groupName

                        mModuleGroupIndexMap.put(moduleGroup.groupName, moduleGroup)
                    } else {
                        itemView.setOnClickListener(mOpenPageClickListener)
                        itemView.tag = moduleGroup.getProperty("openPageName", "")
                    }

                    var resId = R.string.uik_icon_tb_Filter
                    // For example, "@resid:icon_edittool_music" maps to MusicOutlined. The default
                    // DEFAULT_ICON_NAME is not a key in the map, so a group with no icon gets the
                    // filter icon.
                    val resName = moduleGroup.getProperty("icon", DEFAULT_ICON_NAME)
                    if (mResourceMap!!.containsKey(resName)) {
                        resId = mResourceMap!![resName]!!
                    }
                    itemView.setIconText(requireContext().getString(resId))
                    // Each button is 44 × 40 dp.
                    val params = LinearLayout.LayoutParams(topx(44), topx(40))
                    mToolsetLayout!!.addView(itemView, params)
                }
            }
        }

        view.setOnKeyListener(HubKeyListener(this))
    }

    private val mOpenPanelClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The button's tag is the group name; a tag that is not registered gives null.
            var moduleGroup : ModuleGroupDescriptor? = mModuleGroupIndexMap!![view.tag]
            if (moduleGroup != null && moduleGroup.groupName != null) {
                // Filter, Music and Cut log their own click events. Any other group logs
                // VideoWatch_Custom with its groupName attached.
                when (moduleGroup.groupName) {
                    "Filter" -> {
                        val params = mParams
                        val map: HashMap<String, String> = TPUTUtil.CommonMap()
                        map["biztype"] = params.bizType
                        map["bizScene"] = params.bizScene
                        map["umiPubSession"] = params.umiMissionId
                        map["missionID"] = params.missionId
                        TPUTUtil.commit("VideoPreview", "Button", "VideoWatch_Filter", map)
                    }
                    "Music" -> {
                        val params = mParams
                        val map: HashMap<String, String> = TPUTUtil.CommonMap()
                        map["biztype"] = params.bizType
                        map["bizScene"] = params.bizScene
                        map["umiPubSession"] = params.umiMissionId
                        map["missionID"] = params.missionId
                        TPUTUtil.commit("VideoPreview", "Button", "VideoWatch_Music", map)
                    }
                    "Cut" -> {
                        val params = mParams
                        val map: HashMap<String, String> = TPUTUtil.CommonMap()
                        map["biztype"] = params.bizType
                        map["bizScene"] = params.bizScene
                        map["umiPubSession"] = params.umiMissionId
                        map["missionID"] = params.missionId
                        TPUTUtil.commit("VideoPreview", "Button", "VideoWatch_Cut", map)
                    }
                    else -> {
                        val params = mParams
                        val map: HashMap<String, String> = TPUTUtil.CommonMap()
                        map["biztype"] = params.bizType
                        map["bizScene"] = params.bizScene
                        map["umiPubSession"] = params.umiMissionId
                        map["missionID"] = params.missionId
                        map["groupName"] = moduleGroup.groupName
                        TPUTUtil.commit("VideoPreview", "Button", "VideoWatch_Custom", map)
                    }
                }
            }
            // The module is opened by the same tag string that is then stored in
            // mCurrentEditModule for closeEditModule.
            PluginCompat(mEditorSession).showVideoModule(view.tag as String?)
            mPreviewTopBar.visibility = View.GONE
            mEditTopBar.visibility = View.VISIBLE

            mModuleNameTextv!!.text = getToolItemName(moduleGroup!!)
            mToolsetLayout!!.visibility = View.GONE
            mCurrentEditModule = view.tag as String?

            if ("PopupSqueeze" == moduleGroup.getProperty("showType", "Popup")) {
                popupSqueeze()
            }

            // The play button appears after 300 ms, the same length as the squeeze animation.
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    mBtnPlay!!.visibility = View.VISIBLE
                }
            }, 300)

            // The new UI hides the done button while editing; restoreTopBars shows it again.
            if (UISwitcher.isEnableRecordNewUi(mParams)) {
                mSureButton.visibility = View.GONE
            }
        }
    }

    private val mOpenPageClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Only the "SelectCover" tag launches an activity; other page names do nothing.
            if ("SelectCover" == view.tag as String?) {
                val params = ArrayMap<String, Any>()
                params["class"] = "activity_selectcover"
                mEditorSession!!.runCommand("plugin_video_callactivity", params)
            }
        }
    }

    /**
     * Asks the session plugin to start the activity registered as "activity_mearge", in the same
     * way mOpenPageClickListener launches the cover page.
     */
    internal fun openMergeActivity() {
        val params = ArrayMap<String, Any>()
        params["class"] = "activity_mearge"
        mEditorSession!!.runCommand("plugin_video_callactivity", params)
    }

    /**
     * 退出当前编辑模块，rollback 为 true 时回滚修改，否则提交修改
     */
    internal fun closeEditModule(rollback: Boolean) {
        // Does nothing when no panel is open, or when the open tag was never registered in
        // mModuleGroupIndexMap.
        val moduleGroup = mModuleGroupIndexMap[mCurrentEditModule] ?: return
        if (rollback) {
            val map = HashMap<String, Any?>()
            map["action"] = "rollback"
            map["module_name"] = mCurrentEditModule
            mEditorSession!!.runCommand("plugin_video_editor_module", map)
        } else {
            // InfoCollect.apply runs only on the commit path, before the commit command is sent.
            InfoCollect.getInstance().apply()
            val map = HashMap<String, Any?>()
            map["action"] = "commit"
            map["module_name"] = mCurrentEditModule
            mEditorSession!!.runCommand("plugin_video_editor_module", map)
        }
        // The close command follows both commit and rollback. Clearing mCurrentEditModule
        // afterwards makes a second call return early.
        val closeMap = HashMap<String, Any?>()
        closeMap["action"] = "closeCustomModule"
        closeMap["module_name"] = mCurrentEditModule
        mEditorSession!!.runCommand("plugin_video_editor_module", closeMap)
        mCurrentEditModule = null

        if ("PopupSqueeze" == moduleGroup.getProperty("showType", "Popup")) {
            // Uses the same truncated aspect test as popupSqueeze, so only previews that were
            // shrunk get expanded.
            val ratio = BigDecimal((mVideoEditor.videoWidth.toFloat() / mVideoEditor.videoHeight).toDouble())
                    .setScale(1, RoundingMode.DOWN).toFloat()
            val ratio3x4 = BigDecimal(0.75).setScale(1, RoundingMode.DOWN).toFloat()
            val ratio9x16 = BigDecimal(0.5625).setScale(1, RoundingMode.DOWN).toFloat()
            if (ratio == ratio3x4 || ratio == ratio9x16) {
                val previewContainerView : View = getPreviewContainerView()
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.duration = 300
                animator.addUpdateListener { expandPreview(this, previewContainerView, it) }
                animator.start()
                // Drops any touch listener on the preview container.
                previewContainerView.setOnTouchListener(null)
            }
        }
        mBtnPlay.visibility = View.GONE
        // Playback restarts whether the edit was committed or rolled back.
        mPlayerController!!.start()
        // The bars come back after 300 ms, once the expand animation has finished.
        mHandler.postDelayed({ restoreTopBars(this) }, 300)
    }

    /**
     * The four built-in group names map to localized strings; any other group shows the showName
     * from its config.
     */
    private fun getToolItemName(moduleGroup: ModuleGroupDescriptor): String {
        if (TextUtils.equals(moduleGroup.groupName, "Filter")) {
            return requireContext().getString(R.string.taopai_edit_filter)
        }
        if (TextUtils.equals(moduleGroup.groupName, "Cut")) {
            return requireContext().getString(R.string.taopai_edit_cut)
        }
        if (TextUtils.equals(moduleGroup.groupName, "Music")) {
            return requireContext().getString(R.string.taopai_edit_add_music)
        }
        return if (TextUtils.equals(moduleGroup.groupName, "Cover")) {
            requireContext().getString(R.string.taopai_edit_cover)
        } else moduleGroup.showName
    }

    private var observer: IObserver = object : IObserver {
        override fun onEditorDataChanged(dataId: String) {

        }

        override fun onCommandResponse(cmd: String) {

        }

        // Only the pause and play states change the button; other commands are ignored.
        override fun onPlayStateChanged(cmd: String, attachment: Any?) {
            if (cmd == "state_player_pause") {
                mBtnPlay.setActivated(false)
            } else if (cmd == "state_player_play") {
                mBtnPlay!!.setActivated(true)
            }
        }
    }

    /**
     * 捏合
     */
    protected fun popupSqueeze() {

        // The width/height ratio is truncated to one decimal and compared with 0.75 → 0.7 and
        // 0.5625 → 0.5. For example, 1080x1920 gives 0.5625 → 0.5 and passes, and 720x960 gives
        // 0.75 → 0.7 and passes. Any ratio from 0.5 to below 0.6, or from 0.7 to below 0.8,
        // qualifies.
        val ratio = BigDecimal((mVideoEditor.videoWidth.toFloat() / mVideoEditor.videoHeight).toDouble())
                .setScale(1, RoundingMode.DOWN).toFloat()
        val ratio3x4 = BigDecimal(0.75).setScale(1, RoundingMode.DOWN).toFloat()
        val ratio9x16 = BigDecimal(0.5625).setScale(1, RoundingMode.DOWN).toFloat()
        if (ratio == ratio3x4 || ratio == ratio9x16) {
            val previewContainerView : View = getPreviewContainerView()
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.duration = 300
            animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    val size = Size(
                            mVideoEditor.videoWidth,
                            mVideoEditor.videoHeight)
                    if (size.width < size.height) {
                        // The scale runs from 1 down to 0.567 as the fraction goes from 0 to 1; at
                        // a fraction of 0.5 it is 0.7835. Both views get the same value, so the
                        // overlay stays on the preview.
                        previewContainerView.scaleX = .567f + (1 - valueAnimator.animatedFraction) * .433f
                        mTheItalianJobView!!.scaleX = .567f + (1 - valueAnimator.animatedFraction) * .433f

                        previewContainerView.scaleY = .567f + (1 - valueAnimator.animatedFraction) * 0.433f
                        mTheItalianJobView!!.scaleY = .567f + (1 - valueAnimator.animatedFraction) * .433f
                    }
                    // The translation ends 88 dp up; expandPreview starts from that same offset to
                    // undo it.
                    previewContainerView.translationY = -valueAnimator.animatedFraction * ScreenUtils.dpToPx(
                            requireActivity().applicationContext, 88f)

                    mTheItalianJobView.translationY = -valueAnimator.animatedFraction * ScreenUtils.dpToPx(
                            requireActivity().applicationContext, 88f)
                }
            })
            animator.start()
            // Drops any touch listener on the preview container once the shrink starts.
            previewContainerView.setOnTouchListener(null)
        }
    }

    private fun topx(value: Int): Int {
        // Converts dp to px, rounding to nearest. For example, density 2.75 with 22 dp gives 60.5
        // + 0.5 = 61 px.
        return (requireActivity().resources.displayMetrics.density * value + 0.5f).toInt()
    }

    /**
     * Searches the whole activity hierarchy for the same id used for mTheItalianJobView and
     * returns the first match there.
     */
    internal fun getPreviewContainerView(): View {
        return requireActivity().findViewById<View>(R.id.ly_taopai_preview_overlay_container)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Unregisters before the view goes away, matching the addObserver call in onViewCreated.
        mEditorSession?.removeObserver(observer)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_ICON_NAME = "icon_default"

        /**
         * The inverse of popupSqueeze's update: the scale grows from 0.567 to 1 and the
         * translation moves from -88 dp back to 0. It only restores the layout correctly when
         * popupSqueeze ran for the same video.
         */
        fun expandPreview(fragment: HubFragment, container: View, valueAnimator: ValueAnimator) {
            val size = Size(
                    fragment.mVideoEditor.videoWidth,
                    fragment.mVideoEditor.videoHeight
            )
            if (size.width < size.height) {
                container.scaleX = .567f + valueAnimator.animatedFraction * .433f
                fragment.mTheItalianJobView.scaleX = .567f + valueAnimator.animatedFraction * .433f

                container.scaleY = .567f + valueAnimator.animatedFraction * 0.433f
                fragment.mTheItalianJobView.scaleY = .567f + valueAnimator.animatedFraction * .433f
            }
            container.translationY = (valueAnimator.animatedFraction - 1) *
                    ScreenUtils.dpToPx(fragment.requireActivity().applicationContext, 88f)

            fragment.mTheItalianJobView.translationY = (valueAnimator.animatedFraction - 1) *
                    ScreenUtils.dpToPx(fragment.requireActivity().applicationContext, 88f)
        }

        /**
         * Undoes the visibility changes made when a panel was opened.
         */
        fun restoreTopBars(fragment: HubFragment) {
            fragment.mPreviewTopBar.visibility = View.VISIBLE
            fragment.mEditTopBar.visibility = View.GONE
            fragment.mToolsetLayout.visibility = View.VISIBLE
            fragment.mSureButton.visibility = View.VISIBLE
        }
    }
}
