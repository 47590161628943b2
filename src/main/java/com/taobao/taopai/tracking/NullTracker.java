/*
 * Overrides the three guarded send methods with empty bodies, so any event, message or throwable
 * passed to them is dropped without error.
 */
package com.taobao.taopai.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NullTracker extends Tracker {
    @Override
    protected final void guardedSendEvent(String... properties) {
    }

    @Override
    protected final void guardedSendMessage(@NonNull String exceptionCode, String exceptionId, @Nullable Throwable th, @Nullable String exceptionDetail) {
    }

    @Override
    public final void guardedSendThrowable(Throwable th, String exceptionCode) {
    }
}
