/*
 * Holds the one TPControllerGraph that all router pages share. The first getInstance builds it
 * from the caller's intent, and every call then passes the caller to update. release destroys the
 * graph and clears the field, so the next getInstance starts fresh. isDestroyed is true before
 * creation and after release.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;

public final class TPControllerInstance {

    private static TPControllerGraph instance;

    public static ITPControllerAdapter getInstance(@NonNull Activity activity) {
        if (instance == null) {
            synchronized (TPControllerInstance.class) {
                instance = new TPControllerGraph(activity);
                Intent intent = activity.getIntent();
                instance.initParams(intent);
            }
        }
        instance.update(activity);
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.destroySelf();
            instance = null;
        }
    }

    public static boolean isDestroyed() {
        return instance == null || instance.isDestroyed();
    }
}
