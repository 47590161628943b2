/*
 * Base for record-screen plugins, holding the context, recorder model, parameters, session client
 * and module manager that subclasses use inside excute. initData must run before excute, because
 * subclasses dereference these fields without null checks. The string constants repeat IPlugin's
 * action and module keys and add the names of the module, permission and activity plugins.
 */
package com.taobao.taopai.container.plugin.imp;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;

import java.lang.ref.WeakReference;

public abstract class AbstractRecordPlugin implements IPlugin {
    public static final String ACTION = "action";
    public static final String MODULE_NAME = "module_name";
    public static final String MODULE_BUNDLE = "module_bundle";
    public static final String SHOWCUSTOMMODULE = "showCustomModule";
    public static final String CLOSECUSTOMMODULE = "closeCustomModule";

    public static final String PLUGIN_MODULE="plugin_module";
    public static final String PLUGIN_CHECKPERMISION="plugin_checkpermision";
    public static final String PLUGIN_CALLACTIVITY="plugin_callactivity";

    /**
     * Held weakly so the plugin does not keep the Context alive; subclasses cast get() to
     * Activity, which yields null once the context has been collected.
     */
    protected WeakReference<Context> mContext;
    protected CustomModuleManager mModuleManager;
    protected TaopaiParams mParams;
    protected RecorderModel mRecorderModel;
    protected SessionClient mSession;

    /**
     * Calling this again replaces all five references at once.
     */
    public final void initData(Context context, RecorderModel recorderModel, TaopaiParams params, SessionClient session, CustomModuleManager customModuleManager) {
        mContext = new WeakReference<Context>(context);
        mRecorderModel = recorderModel;
        mParams = params;
        mSession = session;
        mModuleManager = customModuleManager;
    }
}
