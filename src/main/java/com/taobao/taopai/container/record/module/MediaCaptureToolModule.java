/*
 * Tool-module variant whose lifecycle and state callbacks are all final no-ops, so subclasses
 * cannot hook them. The two action constants are string keys, and the bundle is a public field
 * that callers fill.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;
import android.os.Bundle;

public abstract class MediaCaptureToolModule extends IMediaCaptureModule {

    public static final String ACTION_SHOW_ENTRANCE = "action_show_entrance";
    public static final String ACTION_HIDE_ENTRANCE = "action_hide_entrance";


    public Bundle mBundle;


    public final MediaCaptureToolFragment getOverlayFragment() {
        throw null;
    }

    public final MediaCaptureToolFragment getInsideContentFragment() {
        throw null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public final void updateState(String name,Object value) {
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void complete() {
    }

}
