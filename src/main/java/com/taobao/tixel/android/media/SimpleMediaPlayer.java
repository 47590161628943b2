/*
 * Abstract player contract on top of MediaPlayer2: a source from a path, context or Uri, an output
 * surface, seeking in milliseconds with a mode, and closing.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.MediaPlayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class SimpleMediaPlayer extends MediaPlayer2 {
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekMode {

    }

    public abstract void setSource(@Nullable String path, @Nullable Context context, @Nullable Uri uri);

    public abstract void setSurface(Surface surface);

    /**
     * SeekMode is source-retained and only tags the mode argument.
     */
    public abstract boolean seekTo(int timeMs, @SeekMode int mode);

    public abstract void close();
}
