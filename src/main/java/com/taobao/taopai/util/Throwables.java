/*
 * Loads album media into image views and adds two small helpers. display picks a cover URI, a
 * cache path, a content URI or a path for the item and hands it to the image support layer;
 * displayThumbnail uses a remote switch to choose between the album image loader and display.
 * getUniqueID builds a time-and-random ID string, and toString renders a stack trace as text.
 */
package com.taobao.taopai.util;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.analytics.utils.Base64_2;
import com.alibaba.analytics.utils.IntUtils;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.TpAlbumImageLoader;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai2.album.bean.MediaBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

public final class Throwables {
    public static void display(ImageView target, MediaBean media, ImageOptions imageOptions) {
        // Media type 2 uses its cover URI and the URI-based loader, and the method ends there.
        if (media.getMediaType() == 2) {
            Uri uri = Uri.parse(media.getCoverUri());
            ImageSupport.setImageUri(target, uri);
            return;
        }

        String uriOrPath = null;

        //targetSdk>=29只能用URI
        if (AlbumUtils.isTargetSdkAbove29()) {
            String path = media.getPath();
            String baseCachePath = PathConfig.getTaopaiBaseCachePath(target.getContext());

            // Files already under this module's cache directory are passed by file path; every
            // other item uses its content URI string.
            if(!TextUtils.isEmpty(path)
                    && !TextUtils.isEmpty(baseCachePath)
                    && path.startsWith(baseCachePath)){
                ImageSupport.setImageUrl(target, path, imageOptions);
                return;
            }

            Uri contentUri = media.getContentUri();
            if (contentUri != null) {
                // If the item has no content URI, uriOrPath stays null and null is passed on to
                // the loader unchanged.
                uriOrPath = contentUri.toString();
            }
        } else {
            // Below that target SDK the item supplies either its path or its URI.
            uriOrPath = media.getPathOrUri();
        }

        ImageSupport.setImageUrl(target, uriOrPath, imageOptions);
    }

    public static void displayThumbnail(ImageView iamgeView, MediaBean media, ImageOptions options) {

        // When the switch is on, the album loader handles the item directly; otherwise the same
        // decision path as display runs.
        if (OrangeUtil.isEnableImageGalleryThumbnailLoad()) {
            TpAlbumImageLoader.load(media, iamgeView, options);
        } else {
            display(iamgeView, media, options);
        }

    }

    /**
     * Packs 16 bytes from the first four bytes of each of four ints, in order: current time in
     * whole seconds, the low 32 bits of nanoTime, and two random ints, then Base64-encodes them.
     */
    public static final String getUniqueID() {
        long time = System.currentTimeMillis();
        int seconds = (int) (time / 1000);
        int nanotime = (int) System.nanoTime();
        int random1 = new Random().nextInt();
        int random2 = new Random().nextInt();
        byte[] bsec = IntUtils.getBytes(seconds);
        byte[] bnano = IntUtils.getBytes(nanotime);
        byte[] brandom1 = IntUtils.getBytes(random1);
        byte[] brandom2 = IntUtils.getBytes(random2);
        byte[] resultBytes = new byte[16];
        System.arraycopy(bsec, 0, resultBytes, 0, 4);
        System.arraycopy(bnano, 0, resultBytes, 4, 4);
        System.arraycopy(brandom1, 0, resultBytes, 8, 4);
        System.arraycopy(brandom2, 0, resultBytes, 12, 4);
        return Base64_2.encodeBase64String(resultBytes);
    }

    /**
     * Returns the full printStackTrace output, including causes, as one string.
     */
    public static String toString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        return writer.toString();
    }
}
