package com.taobao.tixel.api.media;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Renders a composition to a file; reports progress, then completion with the output path or an
 * error.
 */
public abstract class CompositionExporter {
    public abstract void setShardMask();

    public abstract void start() throws IllegalStateException;

    public abstract float getDuration();

    public abstract void cancel();

    public abstract void setOnCompletionCallback(OnEventCallback<CompositionExporter, String> callback);

    public abstract void setOnErrorCallback(OnEventCallback<CompositionExporter, Throwable> callback);

    public abstract void setOnProgressCallback(OnProgressCallback<CompositionExporter> callback);

    public abstract void setOutputPath(@NonNull File file);
}
