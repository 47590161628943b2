/*
 * Wires the video editing screen. The constructor stores the session objects and builds the module
 * manager. create() then finds views in the activity, builds the player over a TextureView, sizes
 * the preview to the project's aspect ratio, and sets up a MediaEditorManager with three plugins.
 * The page lifecycle methods forward to the player. applyAspectRatio runs again on orientation
 * updates and whenever the compositor reports a video size change. destroy closes the player and
 * the session and releases the plugins, the modules and the customizer.
 */
package com.taobao.taopai.container.edit;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultVideoSupply;
import com.taobao.taopai.container.edit.module.EditorModuleManagerV2;
import com.taobao.taopai.container.plugin.imp.editPlugin.VECallActivityPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.VEContainerColorPlugin;
import com.taobao.taopai.container.plugin.imp.editPlugin.VEModulePlugin;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;

public final class BaseEditorContainerV2 {
  private CompositingPlayerWrap mCompositingPlayer;
  protected final TaopaiParams mTaopaoParameters;  //执行参数
  private final SessionBootstrap mSessionBootstrap; // 对接
  protected final SessionClient mSessionClient; // session管理
  protected final EditorModuleManagerV2 mModuleManager; // 模块管理
  private MediaEditorManager mMediaEditorManager;
  protected ActivityCallback mActivityCallback; // activity的回调
  private View mContainView;
  private Activity mActivity;
  protected AspectRatioBinding mBindingAspectRatio; // 容器

  private TextureViewSurfaceHolder surfaceHolder;
  private FrameLayout mContainerLayout;

  protected int mOrientation = Configuration.ORIENTATION_PORTRAIT;

  private int mDefaultTopMargin;

  /**
   * Passes the parameters to the CustomManager singleton; destroy undoes this with
   * destroyCustomizer.
   */
  public BaseEditorContainerV2(Activity activity, FragmentManager fragmentManager,
                               @NonNull SessionClient sessionClient,
                               @NonNull TaopaiParams taopaiParams,
                               @NonNull SessionBootstrap sessionBootstrap,
                               @NonNull ActivityCallback activityCallback) {
    mActivityCallback = activityCallback;
    mSessionClient = sessionClient;
    mTaopaoParameters = taopaiParams;
    mSessionBootstrap = sessionBootstrap;
    mActivity = activity;
    // 定制化
    CustomManager.getInstance().setTaopaiParameters(taopaiParams);
    mModuleManager = new EditorModuleManagerV2(fragmentManager, mActivity);
  }

  /**
   * Must run after the activity's layout is set, because views are looked up by id; pause, resume,
   * start, stop and isVideoCut do nothing until it has run.
   */
  public final void create() {
    mSessionClient.setSubMission(SubMission.VIDEOEDIT);
    Project project = mSessionClient.getProject();
    final View previewOverlayContainer =
        mActivity.findViewById(R.id.ly_taopai_preview_overlay_container);
    mBindingAspectRatio = new AspectRatioBinding(previewOverlayContainer);
    // Keeps the layout's own top margin before applyAspectRatio overwrites it, so the 9:16 and 3:4
    // cases can restore it.
    mDefaultTopMargin = ((ViewGroup.MarginLayoutParams) mBindingAspectRatio.getView().getLayoutParams()).topMargin;
    TextureView view = (TextureView) mActivity.findViewById(R.id.taopai_share_surface);
    // The holder must exist before applyAspectRatio runs so the surface gets the project's pixel
    // size.
    surfaceHolder = new TextureViewSurfaceHolder(view);
    // 播放器的初始化
    mCompositingPlayer = new CompositingPlayerWrap(mSessionBootstrap.createPlayer(mSessionClient, surfaceHolder));
    // 计算视频项目比率
    applyAspectRatio();
    // 显示播放器的播放区域
    mCompositingPlayer.getPlayer().setProject(project);
    mContainerLayout = (FrameLayout) mActivity.findViewById(R.id.edit_container);

    DefaultVideoSupply defaultVideoSupply = new DefaultVideoSupply(mCompositingPlayer);
    CompositorContext compositorContext = new CompositorContext();
    compositorContext.setSupply(defaultVideoSupply);
    // Runs the layout again whenever the compositor reports a new video size.
    compositorContext.setVideoSizeChangedCallback(() -> {
      refreshAspectRatio(this);
    });
    mMediaEditorManager = new MediaEditorManager(mSessionClient, mSessionClient.getProject(), compositorContext);
    mModuleManager.setMediaEditManager(mMediaEditorManager, mTaopaoParameters);
    mModuleManager.initHub();

    // 注册插件
    VEContainerColorPlugin videoEditContainerPlugin = new VEContainerColorPlugin(mContainerLayout);
    mMediaEditorManager.registerPlugin(videoEditContainerPlugin);

    VEModulePlugin videoEditModulePlugin = new VEModulePlugin(mModuleManager);
    mMediaEditorManager.registerPlugin(videoEditModulePlugin);

    VECallActivityPlugin veCallActivityPlugin = new VECallActivityPlugin(mActivityCallback);
    mMediaEditorManager.registerPlugin(veCallActivityPlugin);


  }

  /**
   * The player, editor manager and session are each null-checked, so this also works if create
   * never ran; the plugin list is emptied and then set to null.
   */
  public final void destroy() {
    if (mCompositingPlayer != null) {
      mCompositingPlayer.getPlayer().close();
    }
    if (mMediaEditorManager != null) {
      mMediaEditorManager.plugins.clear();
      mMediaEditorManager.plugins = null;
    }
    if (mSessionClient != null) {
      mSessionClient.close();
    }
    mActivityCallback = null;
    mModuleManager.destroy();
    CustomManager.getInstance().destroyCustomizer();
  }

  /**
   * Inflated once without a parent, then returned from the cache on later calls.
   */
  public final View getContainView() {
    if (null == mContainView) {
      mContainView = LayoutInflater.from(mActivity).inflate(R.layout.ly_edit_container, null);

    }
    return mContainView;
  }

  public final void pause() {
    if (mCompositingPlayer != null) {
      mCompositingPlayer.getPlayer().onPagePause();
    }
  }

  public final void resume() {
    if (mCompositingPlayer != null) {
      mCompositingPlayer.getPlayer().onPageResume();
    }
  }

  public final void start() {
    if (mCompositingPlayer != null) {
      mCompositingPlayer.getPlayer().onPageStart();
    }
  }

  public final void stop() {
    if (mCompositingPlayer != null) {
      mCompositingPlayer.getPlayer().onPageStop();
    }
  }

  /**
   * The argument is stored as the orientation and compared with the Configuration constants.
   */
  public final void updateOrientation(int ratio) {
    this.mOrientation = ratio;
    applyAspectRatio();
  }

  /**
   * 视频尺寸变化时重新设置比例
   */
  public static void refreshAspectRatio(BaseEditorContainerV2 baseEditorContainerV2) {
    baseEditorContainerV2.applyAspectRatio();
  }

  /**
   * Needs create to have run, because the aspect-ratio binding is used without a null check.
   */
  private void applyAspectRatio() {
    // 项目的比例
    Project project = mSessionClient.getProject();
    if (surfaceHolder != null)
      surfaceHolder.setFixedSize(project.getWidth(), project.getHeight());

    float ratio = ProjectCompat.getAspectRatio(project);

    View s = mBindingAspectRatio.getView();
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) s.getLayoutParams();
    int screenWidth = ScreenUtils.getScreenWidth(mActivity);
    int screenHeight = ScreenUtils.getScreenHeight(mActivity);
    // True only when the screen's width-to-height ratio equals this exact float and the project is
    // taller than it is wide.
    boolean equeal_16_9 = (float) screenWidth / screenHeight == 0.88709676f && ratio < 1;
    // The width is fitted to 9:16 of the screen height and centred: a height of 1920 gives a width
    // of 1080, and a screen width of 1400 gives a left margin of 160.
    if (mOrientation == Configuration.ORIENTATION_LANDSCAPE || equeal_16_9) {
      layoutParams.width = screenHeight * 9 / 16;
      layoutParams.leftMargin = (screenWidth - layoutParams.width) / 2;
    } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
      layoutParams.width = screenWidth;
      layoutParams.leftMargin = 0;
    }

    // Top margin and gravity depend only on the ratio; wider-than-tall and square projects use
    // fixed dimensions and are pinned to the top.
    if (ratio > 1) { //16/9
      layoutParams.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_16_9_margin_top);
      mBindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    } else if (ratio == 1) { // 1:1
      layoutParams.topMargin = mActivity.getResources().getDimensionPixelOffset(R.dimen.taopai_share_video_1_1_margin_top);
      mBindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    } else if (!(Math.abs(ratio - 0.5625f) < 0.0000001) && !(Math.abs(ratio - 0.75f) < 0.0000001)) {
      layoutParams.topMargin = 0;
      mBindingAspectRatio.setGravity(Gravity.CENTER);
    } else {
      layoutParams.topMargin = mDefaultTopMargin;
      mBindingAspectRatio.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
    s.setLayoutParams(layoutParams);
    mBindingAspectRatio.setAspectRatio(ratio);
  }

  /**
   * False before create, because the editor manager is created there.
   */
  public final boolean isVideoCut() {

    return mMediaEditorManager != null && mMediaEditorManager.isVideoCut();
  }

  public interface ActivityCallback {
    void openSelectCover();

    void gotoMergeActivity();
  }
}
