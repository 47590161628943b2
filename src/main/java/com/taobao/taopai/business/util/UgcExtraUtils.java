package com.taobao.taopai.business.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra content that the user puts into a piece of work: the URLs of the stickers placed on
 * the images being edited, in the order they were added.
 */
public final class UgcExtraUtils {

    private static final List<String> sStickerUrls = new ArrayList<>();

    private UgcExtraUtils() {
    }

    public static synchronized void addStickerUrl(String url) {
        sStickerUrls.add(url);
    }

    /** Drops one placement of the URL; the same sticker placed twice stays once. */
    public static synchronized void removeStickerUrl(String url) {
        sStickerUrls.remove(url);
    }
}
