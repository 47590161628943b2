package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where a media source or sink lies: a file path, or a content uri with the context that opens it.
 * MediaInterop applies it to the platform's media objects.
 */
public final class DefaultDataLocator {
    public final File path;
    public final Context context;
    public final Uri uri;
    public final String mime;

    public DefaultDataLocator(File path, Context context, Uri uri, String mime) {
        this.path = path;
        this.context = context;
        this.uri = uri;
        this.mime = mime;
    }

    public DefaultDataLocator(String path, Context context, Uri uri) {
        this(null != path ? new File(path) : null, context, uri, null);
    }

    public DefaultDataLocator(File path) {
        this(path, null, null, null);
    }

    public DefaultDataLocator(String path) {
        this(new File(path));
    }

    public DefaultDataLocator(Context context, Uri uri) {
        this(null, context, uri, null);
    }

    /** The file's path, else the content uri: what the exporter reports as its output. */
    @Override
    public String toString() {
        return null != path ? path.getPath() : String.valueOf(uri);
    }
}
