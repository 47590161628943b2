package com.taobao.tixel.android.graphics;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Finds the typeface for a font-family list: the first entry that names a font file, or else the
 * first family name, is used. Typefaces are kept once made.
 */
public class DefaultTypefaceResolver {
    private final HashMap<String, Typeface> cache = new HashMap<>();

    public synchronized Typeface getTypeface(String[] fontFamily) {
        if (null == fontFamily) {
            return null;
        }
        for (String name : fontFamily) {
            if (!TextUtils.isEmpty(name) && new File(name).isFile()) {
                return resolve(name, true);
            }
        }
        for (String name : fontFamily) {
            if (!TextUtils.isEmpty(name)) {
                return resolve(name, false);
            }
        }
        return null;
    }

    private Typeface resolve(String name, boolean file) {
        Typeface typeface = cache.get(name);
        if (null == typeface) {
            typeface = file ? Typeface.createFromFile(name) : Typeface.create(name, Typeface.NORMAL);
            cache.put(name, typeface);
        }
        return typeface;
    }
}
