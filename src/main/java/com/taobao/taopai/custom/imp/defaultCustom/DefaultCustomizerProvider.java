/*
 * Supplies the customizers for the default business scene. onLoaded builds one media capture
 * customizer and one video editor customizer, onGetCustomizer hands them out by type code, and
 * onRelease drops both. getBizName reports the scene key this provider answers for.
 */
package com.taobao.taopai.custom.imp.defaultCustom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.custom.api.AbstractCustomizerProvider;
import com.taobao.taopai.custom.api.TaopaiCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.DefaultMediaCapCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.DefaultVideoEditorCustomizer;

public class DefaultCustomizerProvider extends AbstractCustomizerProvider {

    /**业务场景标示*/
    public static final String BIZE_SENCE = "default";

    private DefaultMediaCapCustomizer mDefaultMediaCapCustomizer;
    private DefaultVideoEditorCustomizer mDefaultVideoEditorCustomizer;

    @Nullable
    @Override
    public TaopaiCustomizer onGetCustomizer(int customizerType) {
        // Only codes 0 and 4 map to a customizer. Any other code returns null, and so do these two
        // before onLoaded or after onRelease, because the fields are null then.
        switch (customizerType){
            case 0:
                return mDefaultMediaCapCustomizer;
            case 4:
                return mDefaultVideoEditorCustomizer;
            default:
                return null;
        }
    }

    @Override
    protected void onLoaded() {
        mDefaultMediaCapCustomizer = new DefaultMediaCapCustomizer();
        mDefaultVideoEditorCustomizer = new DefaultVideoEditorCustomizer();
    }

    @Override
    protected void onRelease() {
        mDefaultMediaCapCustomizer =null;
        mDefaultVideoEditorCustomizer =null;
    }

    @NonNull
    @Override
    public String getBizName() {
        return BIZE_SENCE;
    }
}
