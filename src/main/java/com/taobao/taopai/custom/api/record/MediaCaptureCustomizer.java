/*
 * Capture-stage customizer that creates modules by name on demand, caches them, and tracks the
 * shown module through a weak reference. Deprecated completion and state calls, and activity
 * results, are forwarded only to the shown module while it is still reachable. closeModule clears
 * the tracking only when the given name matches that module. destroy tears down every cached
 * module and empties the cache, and the session and recorder setters only store references for
 * subclasses.
 */
package com.taobao.taopai.custom.api.record;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.media.task.SequenceBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 拍摄阶段定制能力的实现类
 */
public abstract class MediaCaptureCustomizer extends TaopaiCustomizer {

    public static final String NAME_HUB = "customizer_hub";

    /**
     * 已加载的插件
     */
    protected final HashMap<String, IMediaCaptureModule> mModules = new HashMap<>();

    protected MediaEditorSession mMediaEditorSession;

    protected RecorderModel mRecorderModel;

    public final void setMediaEditorSession(MediaEditorSession editorSession) {
        mMediaEditorSession = editorSession;
    }

    public final void setReocrdModule(RecorderModel recorderModel) {
        mRecorderModel = recorderModel;
    }

    @Deprecated
    public final void recordComplete(SequenceBuilder copyInfo) {
        // A null reference means no module has been shown yet or the shown one was closed.
        if (mCurrentShowModule != null) {
            IMediaCaptureModule module = mCurrentShowModule.get();
            if (module != null) {
                module.complete();
            }
        }
    }

    @Deprecated
    public final void updateCaptureState(String name,Object value){
        if (mCurrentShowModule != null) {
            IMediaCaptureModule module = mCurrentShowModule.get();
            if (module != null) {
                module.updateState(name,value);
            }
        }
    }

    public final IMediaCaptureModule getModule(String moduleName){
        String key = moduleName;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        IMediaCaptureModule module;
        // A null from onCreateModule is not cached, so the factory is retried on the next request
        // for that name. An empty or null name returns null at once.
        if (!mModules.containsKey(key)) {
            module = onCreateModule(moduleName);
            if (module != null) {
                mModules.put(key, module);
            }
        } else {
            module = mModules.get(key);
        }
        return module;
    }


    /**
     * 是否创建IMediaCaptureModule的逻辑
     * @param moduleName
     * @return
     */
    public abstract IMediaCaptureModule onCreateModule(String moduleName);

    /**
     * 是否展示对应组件功能的逻辑
     * @param module
     */
    public final void showModule(IMediaCaptureModule module){
        // Held weakly, so tracking does not keep the shown module alive; once it is collected,
        // forwarding calls do nothing.
        mCurrentShowModule = new WeakReference<>(module);
        onShowModule();
    }

    protected void onShowModule(){

    }

    private WeakReference<IMediaCaptureModule> mCurrentShowModule;

    @Deprecated
    public final void pageEnter(){
        onPageEnter();
    }

    protected abstract void onPageEnter();



    /**
     * 是否关闭对应组件功能的逻辑
     * @param moduleName
     */
    public final void closeModule(String moduleName) {

        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        if(mCurrentShowModule!=null){

            IMediaCaptureModule module = mCurrentShowModule.get();
            // A collected module, or a name other than the shown module's, leaves the tracking
            // unchanged.
            if(module==null){
                return;
            }

            if(!TextUtils.equals(moduleName,module.getModuleName())){
                return;
            }

            mCurrentShowModule = null;
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mCurrentShowModule !=null){

            IMediaCaptureModule module = mCurrentShowModule.get();
            if(module==null){
                return;
            }
            module.onActivityResult(requestCode,resultCode,data);

        }
    }

    public void destroy() {

        // Only cached modules are destroyed here; the weak reference to the shown module is left
        // as is.
        for (IMediaCaptureModule module : mModules.values()) {
            module.destroy();
        }
        mModules.clear();
    }

    public abstract void getCustomPlugins();
}
