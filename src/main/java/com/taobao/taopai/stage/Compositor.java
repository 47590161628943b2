/*
 * Interface for a closeable compositor with resume and pause hooks, a shard mask and typed
 * extension lookup. close is redeclared without IOException, so callers need not catch it.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.stage.Extension;

import java.io.Closeable;

public interface Compositor extends Closeable
{
    void setShardMask(int mask);
    void onResume();
    void onPause();
    @Override
    void close();

    @Deprecated
    Composition0 getComposition();

    @Deprecated
    void setVideoFrame(int width, int height);

    @Nullable
    <T extends Extension> T getExtension(@NonNull Class<T> cls);
}
