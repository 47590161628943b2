/*
 * Loads shader source text from the app assets by prefixing the name with taopai/stage/shader/.
 * Read failures surface to the caller as IOException.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.android.res.AssetUtil;

import java.io.IOException;

public final class ResourceResolver
{
    private final AssetManager assets;

    public ResourceResolver(AssetManager assets)
    {
        this.assets = assets;
    }

    public final String getShaderSource(String name) throws IOException
    {
        return AssetUtil.getString(assets, "taopai/stage/shader/" + name);
    }
}
