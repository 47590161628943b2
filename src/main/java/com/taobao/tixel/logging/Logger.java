/*
 * Abstract backend that the Log facade forwards to, with one method per log level; only e takes an
 * optional throwable, while tags and messages are annotated non-null.
 */
package com.taobao.tixel.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Logger {
    public abstract void d(@NonNull String tag, @NonNull String message);

    public abstract void e(@NonNull String tag, @NonNull String message, @Nullable Throwable throwable);

    public abstract void i(@NonNull String tag, @NonNull String message);

    public abstract void v(@NonNull String tag, @NonNull String message);

    public abstract void w(@NonNull String tag, @NonNull String message);
}
