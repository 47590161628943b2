/*
 * Connects the capture screen to two optional customizers fetched from CustomManager with keys 1
 * and 0: one for floating tool overlays and one for the capture hub. Lifecycle and state events
 * (page enter, activity result, record completion, session and model updates, state changes,
 * module close) are forwarded to whichever customizers are present, since either may be absent.
 * initHub and showModule also place the customizer's fragments into host containers through the
 * fragment manager before telling the customizer to show the module. After destroy, both
 * references are null and every forwarding call becomes a no-op.
 */
package com.taobao.taopai.container.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.plugin.imp.AbstractRecordPlugin;
import com.taobao.taopai.container.plugin.imp.BindAreaPlugin;
import com.taobao.taopai.container.plugin.imp.CallActivityPlugin;
import com.taobao.taopai.container.plugin.imp.CheckPermissionPlugin;
import com.taobao.taopai.container.plugin.imp.ModulePlugin;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.container.record.module.MediaCaptureToolModule;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureCustomizer;
import com.taobao.taopai.custom.api.record.MediaCaptureToolCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.util.ArrayList;

/**
 * 自定义模块管理类
 * 1、代理定制者 customizer
 * 2、同时触发自定义hub和主容器
 */
public final class CustomModuleManager {

    /**
     * Host fragment manager used to commit the hub and tool fragments. It is fixed for this
     * manager's lifetime.
     */
    private final FragmentManager mFragmentManager;

    //合图悬浮定制
    private MediaCaptureToolCustomizer mCustomizerTool;

    //拍摄hub定制
    private MediaCaptureCustomizer mCustomizer;


    public CustomModuleManager(FragmentManager fragmentManager) {

        this.mFragmentManager = fragmentManager;

        // Each customizer is kept only if it has the expected type. Otherwise its field stays null
        // and every call that depends on it is skipped.
        TaopaiCustomizer tool = CustomManager.getInstance().getCustomizer(1);
        if (tool instanceof MediaCaptureToolCustomizer) {
            mCustomizerTool = (MediaCaptureToolCustomizer) tool;
        }
        TaopaiCustomizer main = CustomManager.getInstance().getCustomizer(0);
        if (main instanceof MediaCaptureCustomizer) {
            mCustomizer = (MediaCaptureCustomizer) main;
        }

    }


    //****************************   模块管理  *******************************************/
    public void closeModule(String moduleId) {
        // The same id goes to both customizers, without checking which one owns the module.
        if (mCustomizerTool != null) {
            mCustomizerTool.closeModule(moduleId);
        }
        if (mCustomizer != null) {
            mCustomizer.closeModule(moduleId);
        }
    }

    public void destroy() {
        // Fields are cleared after destroy so later forwarding calls skip the released
        // customizers, and a second destroy does nothing.
        if (null != mCustomizerTool) {
            mCustomizerTool.destroy();
            mCustomizerTool = null;
        }
        if (null != mCustomizer) {
            mCustomizer.destroy();
            mCustomizer = null;
        }
    }

    public void initHub() {
        // Shows the hub module named "customizer_hub" of the capture customizer. It returns
        // silently when there is no customizer or no such module.
        if (mCustomizer == null) {
            return;
        }

        MediaCaptureModule module = (MediaCaptureModule) mCustomizer.getModule("customizer_hub");
        if (module == null) {
            return;
        }

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment fragment = module.getHubFragment();
        // The fragment goes into the hub container only if it is not already added. The
        // transaction is still committed whenever a fragment exists, so an already added fragment
        // leads to an empty commit.
        if (fragment != null && !fragment.isAdded()) {
            transaction.replace(R.id.taopai_hub_container, fragment, null);
        }

        if (null != fragment) {
            transaction.commit();
        }

        // The customizer is told to show the module even when no fragment was supplied.
        mCustomizer.showModule(module);
    }


    public void initPlugin(Context context,
                           MediaEditorManager manager,
                           RecorderModel recordModule,
                           TaopaiParams taopaiParams,
                           SessionClient sessionClient) {
        // Builds the four built-in record plugins. Each AbstractRecordPlugin receives the context,
        // recorder model, params, session client and this manager, and then every plugin is
        // registered with the editor manager.
        ArrayList<IPlugin> plugins = new ArrayList<>();
        plugins.add(new CheckPermissionPlugin());
        plugins.add(new CallActivityPlugin());
        plugins.add(new ModulePlugin());
        plugins.add(new BindAreaPlugin());
        if (mCustomizer != null) {
            mCustomizer.getCustomPlugins();
        }
        for (IPlugin plugin : plugins) {
            // initData runs before registerPlugin, so each record plugin already holds its data
            // when it is registered.
            if (plugin instanceof AbstractRecordPlugin) {
                ((AbstractRecordPlugin) plugin).initData(context, recordModule, taopaiParams, sessionClient, this);
            }
            manager.registerPlugin(plugin);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tool customizer is notified first, then the hub customizer. The same order holds for
        // pageEnter, recordComplete and updateState.
        if (null != mCustomizerTool) {
            mCustomizerTool.onActivityResult(requestCode, resultCode, data);
        }
        if (null != mCustomizer) {
            mCustomizer.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void pageEnter() {
        if (mCustomizerTool != null) {
            mCustomizerTool.pageEnter();
        }

        if (mCustomizer != null) {
            mCustomizer.pageEnter();
        }
    }

    public void recordComplete(SequenceBuilder builder) {
        if (mCustomizerTool != null) {
            mCustomizerTool.recordComplete(builder);
        }
        if (mCustomizer != null) {
            mCustomizer.recordComplete(builder);
        }
    }


    public void setMediaEditorSession(MediaEditorSession mSesstion) {
        // Here the hub customizer is updated before the tool customizer, the reverse of the other
        // forwarding methods. setRecordModle follows the same order.
        if (mCustomizer != null) {
            mCustomizer.setMediaEditorSession(mSesstion);
        }
        if (mCustomizerTool != null) {
            mCustomizerTool.setMediaEditorSession(mSesstion);
        }
    }

    public void setRecordModle(RecorderModel model) {
        if (mCustomizer != null) {
            mCustomizer.setReocrdModule(model);
        }
        if (mCustomizerTool != null) {
            mCustomizerTool.setReocrdModule(model);
        }
    }


    public void showModule(String moduleId, Bundle bundle) {

        // Only the tool customizer is consulted. The id must name a MediaCaptureToolModule, or the
        // cast below fails.
        if (mCustomizerTool == null) {
            return;
        }

        // 合图悬浮
        MediaCaptureToolModule toolModule = (MediaCaptureToolModule) mCustomizerTool.getModule(moduleId);
        if (toolModule == null) {
            return;
        }

        // The bundle is attached to the module before its fragments are fetched and placed.
        toolModule.mBundle = bundle;

        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // The overlay fragment goes above the hub and the content fragment before it, both in one
        // transaction. That transaction is committed only if at least one of the two fragments
        // exists.
        MediaCaptureToolFragment fragment = toolModule.getOverlayFragment();
        if (null != fragment) {
            transaction.replace(R.id.taopai_above_hub_container, fragment, null);
        }

        // 内容层
        MediaCaptureToolFragment contentFragment = toolModule.getInsideContentFragment();
        if (contentFragment != null) {
            transaction.replace(R.id.taopai_before_hub_container, contentFragment, null);
        }

        if (null != contentFragment || null != fragment) {
            transaction.commit();
        }

        // The module is shown through the customizer even when neither fragment was placed.
        mCustomizerTool.showModule(toolModule);
    }

    public void updateState(String key, Object object) {
        // Key and value pass unchanged to both customizers.
        if (mCustomizerTool != null) {
            mCustomizerTool.updateCaptureState(key, object);
        }

        if (mCustomizer != null) {
            mCustomizer.updateCaptureState(key, object);
        }
    }

}
