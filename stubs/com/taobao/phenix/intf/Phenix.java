// Stand-in for the Phenix image loader (com.taobao.phenix.intf.Phenix): decodes file, res, http(s) and registered local
// scheme URLs with BitmapFactory, keeps decoded bitmaps in a memory cache, and calls the request's listeners.
package com.taobao.phenix.intf;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.taobao.phenix.loader.LocalSchemeHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Phenix {
    private static final Phenix INSTANCE = new Phenix();

    final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    final List<LocalSchemeHandler> localSchemeHandlers = new CopyOnWriteArrayList<>();

    public static Phenix instance() {
        return INSTANCE;
    }

    public PhenixCreator load(String url) {
        return new PhenixCreator(this, url);
    }

    public void registerLocalSchemeHandler(LocalSchemeHandler handler) {
        if (!localSchemeHandlers.contains(handler)) {
            localSchemeHandlers.add(handler);
        }
    }
}
