/*
 * Serializable description of an asset: a zip path, a name, a material type and a content id. The
 * fields are public but marked @RestrictTo(LIBRARY), and callers outside the library go through
 * the getters and setters.
 */
package com.taobao.taopai.api.assets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.File;
import java.io.Serializable;

/**
 素材描述
 */
public class AssetDescriptor implements Serializable {

    //素材路径
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public File zipPath;
    //名字
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String name;
    //类型
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String  materialType;
    //id
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public String tid;

    @NonNull
    public String getContentId() {
        return tid!=null?tid:"";
    }

    @NonNull
    public String getName() {
        return name!=null?name:"";
    }

    /**
     * Unlike the id and name, the path and type are returned as stored and stay null until their
     * setters run.
     */
    @Nullable
    public File getPath() {
        return zipPath;
    }

    @Nullable
    public String getType() {
        return materialType;
    }

    public void setContentId(@NonNull String tid) {
        this.tid=tid;
    }

    public void setName(@NonNull String name) {
        this.name=name;
    }

    public void setPath(@NonNull File path) {
        this.zipPath=path;
    }

    public void setType(@NonNull String materialType) {
        this.materialType=materialType;
    }
}
