/*
 * Drives the editor's tool modules. A built-in factory is registered under each group name it
 * supports, and it builds each module group on first use. showModule and closeModule swap that
 * group's "-panel" and "-overlay" fragments into the control-panel and preview-overlay containers.
 * Each shown name gets its own editing session from the media editor manager, and the session
 * stays in a map until moduleCommit or moduleRollback settles and drops it. setMediaEditManager
 * must run before showModule or initHub, since they rely on the manager, main session and
 * parameters it stores.
 */
package com.taobao.taopai.container.edit.module;

import android.app.Activity;
import android.os.Bundle;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.impl.BuildInModuleFactory;
import com.taobao.taopai.container.edit.module.show.fragment.EmptyFragment;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.api.edit.EditorVideoHubCustomizer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public final class EditorModuleManagerV2 {

    /**
     * Property keys; the JSON built by ModuleConfig uses the same "showType" and "name" keys on
     * each group.
     */
    public static final String PROPERTY_SHOW_TYPE = "showType";

    public static final String PROPERTY_SHOW_NAME = "name";
    /**
     * A single empty fragment reused as a placeholder: closeModule swaps it into the control panel
     * instead of removing the panel fragment, so the container keeps holding a fragment.
     */
    private final EmptyFragment mHideFragment;

    /**
     * Held weakly so the manager does not keep the activity alive; every view lookup dereferences
     * it with get().
     */
    private WeakReference<Activity> mActivity;
    private TaopaiParams mTaopaiParameters;
    private MediaEditorManager mEditorManager;
    private EditorVideoHubCustomizer mCustomizer;
    private final FragmentManager mFragmentManager;
    private MediaEditorSession mEditorSession;

    /**
     * Maps each group name to the factory that can build it; filled in the constructor and not
     * changed afterwards.
     */
    private final HashMap<String, IModuleFactory> mFactoryMap = new HashMap<>();

    /**
     * Lazily built groups, one per name, created by getModuleGroup and destroyed in destroy.
     */
    private final HashMap<String, CustomModuleGroup> mEditGroupInstance = new HashMap<>();

    /**
     * Per-name editing sessions opened by showModule; an entry lives until moduleCommit,
     * moduleRollback or destroy removes it, so reopening a module before then resumes the same
     * session.
     */
    private final HashMap<String, MediaEditorSession> mSessions = new HashMap<>();

    public EditorModuleManagerV2(FragmentManager fragmentManager, Activity activity) {
        this.mActivity = new WeakReference<>(activity);
        this.mFragmentManager = fragmentManager;
        // 4: video hub customizer of the editor
        TaopaiCustomizer videoHubCustomizer = CustomManager.getInstance().getCustomizer(4);
        // Any other customizer type, or none, leaves mCustomizer null, and initHub then does
        // nothing.
        if (videoHubCustomizer instanceof EditorVideoHubCustomizer) {
            this.mCustomizer = (EditorVideoHubCustomizer) videoHubCustomizer;
        }
        BuildInModuleFactory buildInModuleFactory = new BuildInModuleFactory();
        if (buildInModuleFactory.getSupportedModuleGroupNames() != null) {
            // The same factory instance is registered under every group name it reports, so one
            // object serves all built-in groups.
            for (String group : (HashSet<String>) (HashSet) buildInModuleFactory.getSupportedModuleGroupNames()) {
                mFactoryMap.put(group, buildInModuleFactory);
            }
        }
        mHideFragment = new EmptyFragment();
    }

    /**
     * Returns the cached group or asks the registered factory to build one. An unknown name or a
     * null from the factory yields null and nothing is cached, so the next call asks the factory
     * again.
     */
    private CustomModuleGroup getModuleGroup(String groupName) {
        if (mEditGroupInstance.containsKey(groupName)) {
            return mEditGroupInstance.get(groupName);
        }
        IModuleFactory factory = mFactoryMap.get(groupName);
        if (factory == null) {
            return null;
        }
        CustomModuleGroup moduleGroup = factory.createModuleGroup(groupName);
        if (moduleGroup == null) {
            return null;
        }
        mEditGroupInstance.put(groupName, moduleGroup);
        return moduleGroup;
    }

    /**
     * Hides what showModule put up for this name: the panel container gets the shared empty
     * fragment, and the overlay fragment is removed and its container set to GONE. The session
     * stays in mSessions; only commit or rollback settle it. If the group was never built, this
     * call builds it first.
     */
    public final void closeModule(String name) {
        CustomModuleGroup moduleGroup = getModuleGroup(name);
        if (moduleGroup == null) {
            return;
        }
        CustomModule panelModule = moduleGroup.getModule(name + "-panel");
        if (panelModule != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.ly_taopai_control_panel, mHideFragment, null);
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
        CustomModule overlayModule = moduleGroup.getModule(name + "-overlay");
        if (overlayModule != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(overlayModule.getFragment());
            transaction.commit();
            mActivity.get().findViewById(R.id.ly_taopai_preview_overlay).setVisibility(View.GONE);
        }
    }


    /**
     * Destroys every cached group and drops sessions without committing or rolling them back.
     * Factories stay registered, so a later showModule builds fresh groups.
     */
    public final void destroy() {
        mSessions.clear();
        for (String key : mEditGroupInstance.keySet()) {
            CustomModuleGroup value = mEditGroupInstance.get(key);
            if (value != null) {
                value.destroy();
            }
        }
        mEditGroupInstance.clear();
        if (mCustomizer != null && mCustomizer != null) {
            mCustomizer = null;
        }

    }


    /**
     * Places the customizer's hub fragment into the hub container, wired to the main session and
     * parameters stored by setMediaEditManager. Without a customizer, module or fragment, nothing
     * is committed.
     */
    public final void initHub() {
        if (mCustomizer == null) {
            return;
        }
        CustomModule videoHubModule = mCustomizer.getModule();
        if (videoHubModule != null) {
            videoHubModule.setEditSession(mEditorSession);
            videoHubModule.setTaopaiParameters(mTaopaiParameters);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            CustomFragment videoHubFragment = videoHubModule.getFragment();
            if (videoHubFragment != null) {
                transaction.replace(R.id.ly_edit_container_hub, videoHubFragment, null);
            }
            if (videoHubFragment != null) {
                transaction.commit();
            }
        }
    }


    /**
     * Commits the group, then the main session, then this name's own session. It then forgets that
     * session so the next showModule opens a new one. A name never shown still commits the main
     * session.
     */
    public final void moduleCommit(String name) {
        CustomModuleGroup moduleGroup = mEditGroupInstance.get(name);
        if (moduleGroup != null) {
            moduleGroup.commit();
        }
        if (mEditorSession != null) {
            mEditorSession.commit();
        }
        MediaEditorSession mediaEditorSession = mSessions.get(name);
        if (mediaEditorSession != null) {
            mediaEditorSession.commit();
        }
        mSessions.remove(name);
    }


    /**
     * Unlike moduleCommit, this leaves the main session alone and rolls back only the group and
     * this name's session before dropping it.
     */
    public final void moduleRollback(String name) {
        CustomModuleGroup moduleGroup = mEditGroupInstance.get(name);
        if (moduleGroup != null) {
            moduleGroup.rollback();
        }
        MediaEditorSession myEditorSession = mSessions.get(name);
        if (myEditorSession != null) {
            myEditorSession.rollback();
        }
        mSessions.remove(name);
    }


    /**
     * Opens the main session used by initHub and moduleCommit, and stores the manager that
     * showModule uses for per-name sessions; call it before either.
     */
    public final void setMediaEditManager(MediaEditorManager editorManager, TaopaiParams parameters) {
        this.mEditorManager = editorManager;
        this.mEditorSession = editorManager.createSession();
        this.mTaopaiParameters = parameters;
    }


    /**
     * For the name "Music" this looks up "Music-panel" and "Music-overlay". A group with neither
     * module shows nothing but still gets a session.
     */
    public final void showModule(String name, Bundle bundle) {
        CustomModuleGroup moduleGroup = getModuleGroup(name);
        if (moduleGroup == null) {
            return;
        }
        // Reuse an open session so changes from an earlier showing that were not yet committed or
        // rolled back carry over.
        if (!mSessions.containsKey(name)) {
            mSessions.put(name, mEditorManager.createSession());
        }
        CustomModule panelModule = moduleGroup.getModule(name + "-panel");
        if (panelModule != null) {
            panelModule.setEditSession(mSessions.get(name));
            panelModule.setTaopaiParameters(mTaopaiParameters);
            panelModule.setBundle(bundle);
            // The panel is sized to the edit container's full width and one third of its height,
            // using integer division; for example, 1080 x 1920 gives 1080 x 640. Before layout the
            // container reports 0 x 0, so the panel would get no size.
            View parent = mActivity.get().findViewById(R.id.edit_container);
            int width = parent.getWidth();
            int height = parent.getHeight();
            Size size = new Size(width, height / 3);

            View findViewById = mActivity.get().findViewById(R.id.ly_taopai_control_panel);
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            layoutParams.height = size.getHeight();
            layoutParams.width = size.getWidth();
            findViewById.setLayoutParams(layoutParams);
            findViewById.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.ly_taopai_control_panel, panelModule.getFragment(), null);
            transaction.disallowAddToBackStack();
            transaction.commit();
        }

        CustomModule overlayModule = moduleGroup.getModule(name + "-overlay");
        if (overlayModule != null) {
            overlayModule.setEditSession(mSessions.get(name));
            overlayModule.setTaopaiParameters(mTaopaiParameters);
            overlayModule.setBundle(bundle);
            // The overlay container is made visible before the fragment goes in; closeModule sets
            // it back to GONE.
            mActivity.get().findViewById(R.id.ly_taopai_preview_overlay).setVisibility(View.VISIBLE);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.ly_taopai_preview_overlay, overlayModule.getFragment(), null);
            transaction.disallowAddToBackStack();
            transaction.commit();
        }
    }

}
