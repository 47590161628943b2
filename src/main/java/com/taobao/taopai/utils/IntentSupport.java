/*
 * Reads the parameter extra stored under a fixed key and returns it only if it is an instance of
 * the requested type.
 */
package com.taobao.taopai.utils;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public final class IntentSupport {

    @Nullable
    public static Serializable getSerializableExtra(
            @NonNull Intent intent, @NonNull Class type) {
        // The key never changes, so the class argument only filters: a missing extra or one of
        // another type yields null.
        Serializable serializable = intent.getSerializableExtra(TPConstants.KEY_PISSARO_TAOPAIPARAM);
        if (type.isInstance(serializable)) {
            return (Serializable) type.cast(serializable);
        }
        return null;
    }
}
