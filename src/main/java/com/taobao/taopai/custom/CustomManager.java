/*
 * Process-wide singleton that keeps the current parameters and two customizer providers, and hands
 * out a customizer for each feature. setTaopaiParameters compares the scene name of the new and
 * old parameters, taking extensionScene when it is non-empty and bizScene otherwise. A change
 * releases both providers and, for non-null parameters, builds and loads fresh ones; an unchanged
 * scene just passes the new parameters on. getCustomizer asks the main provider first and falls
 * back to the default one. The lock guards provider swaps and lookups.
 */
package com.taobao.taopai.custom;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.DefaultCustomizerProvider;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 管理不同业务所需要的定制能力
 */
public final class CustomManager {

    private final ReentrantLock mLock = new ReentrantLock();

    private TaopaiParams mTaopaiParameters;

    private AbstractCustomizerProvider mCustomizerProvider;

    private DefaultCustomizerProvider mDefaultCustomizerProvider;

    private static CustomManager mInstance;


    private CustomManager() {
    }

    /**
     * 单例管理对象实现类
     */
    public static CustomManager getInstance() {
        synchronized (CustomManager.class) {
            if (mInstance == null) {
                mInstance = new CustomManager();
            }
            return mInstance;
        }
    }

    public final void destroyCustomizer(){
        if(mCustomizerProvider != null){
            mCustomizerProvider.release();
            mCustomizerProvider = null;
        }
    }

    /**
     * 获取不同业务的功能定制
     */
    public final TaopaiCustomizer getCustomizer(@TaopaiCustomizer.CustomFeature int feature) {
        mLock.lock();
        try {
            TaopaiCustomizer result = null;
            if (mCustomizerProvider != null) {
                result = mCustomizerProvider.getCustomizer(feature);
            }
            // A null from the main provider, or no main provider at all, falls through to the
            // default provider.
            if (result == null) {
                result = mDefaultCustomizerProvider.getCustomizer(feature);
            }
            return result;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * set taopai parameters
     */
    public final void setTaopaiParameters(TaopaiParams taopaiParameters) {

        // reload is decided under the lock but acted on after it is released, so the new provider
        // objects are constructed outside the first critical section.
        boolean reload = false;
        mLock.lock();
        try {
            // Example: bizScene "a" with an empty extensionScene gives "a"; extensionScene "b"
            // gives "b" whatever bizScene is; null parameters give the empty string.
            String bizName1 = "";
            if (taopaiParameters != null) {
                if (TextUtils.isEmpty(taopaiParameters.extensionScene)) {
                    bizName1 = taopaiParameters.bizScene;
                } else {
                    bizName1 = taopaiParameters.extensionScene;
                }
            }


            String bizName2 = "";
            if (mTaopaiParameters != null) {
                if (TextUtils.isEmpty(mTaopaiParameters.extensionScene)) {
                    bizName2 = mTaopaiParameters.bizScene;
                } else {
                    bizName2 = mTaopaiParameters.extensionScene;
                }
            }

            // Setting null after non-null parameters releases both providers without reloading.
            // Setting the same scene twice keeps the loaded providers.
            if (!TextUtils.equals(bizName1, bizName2)) {

                if (mCustomizerProvider != null) {
                    mCustomizerProvider.release();
                    mCustomizerProvider = null;
                }

                if(mDefaultCustomizerProvider!=null){
                    mDefaultCustomizerProvider.release();
                    mDefaultCustomizerProvider = null;
                }

                if (taopaiParameters != null) {
                    reload = true;
                }
            }
        } finally {
            // Stored in finally, so the field is updated even if a release call throws.
            mTaopaiParameters = taopaiParameters;
            mLock.unlock();
        }

        if (!reload && mCustomizerProvider != null) {
            //没有重载
            mCustomizerProvider.setTaopaiParameters(mTaopaiParameters);

            if(mDefaultCustomizerProvider != null){
                mDefaultCustomizerProvider.setTaopaiParameters(mTaopaiParameters);
            }
            return;
        }

        final AbstractCustomizerProvider abstractCustomizerProvider = new DefaultCustomizerProvider();
        mLock.lock();
        try {
            mCustomizerProvider = abstractCustomizerProvider;
            mCustomizerProvider.setTaopaiParameters(mTaopaiParameters);
            mCustomizerProvider.load();
            mDefaultCustomizerProvider = new DefaultCustomizerProvider();
            mDefaultCustomizerProvider.setTaopaiParameters(mTaopaiParameters);
            mDefaultCustomizerProvider.load();
        }finally {
            mLock.unlock();
        }

    }

}
