/*
 * Static helpers that load and display images through a TPImgAdapterImpl adapter and build
 * thumbnail URIs. Each call constructs its own adapter through getInstance; most helpers throw
 * NullPointerException when construction fails, while setImageUrl falls back to TUrlImageView.
 */
package com.taobao.taopai.embed;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.ntaopai.TPImgAdapterImpl;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.ut.UTStatHelper;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.File;
import java.util.Objects;

public final class ImageSupport {
    /**
     * Builds a new adapter on every call, with no caching; any Throwable thrown during
     * construction is reported as an "ImageLoadError" stat and turns into null.
     */
    public static @Nullable
    ITPImageAdapter getInstance() {
        try {
            return new TPImgAdapterImpl();
        } catch (Throwable throwable) {
            UTStatHelper.custom("ImageLoadError", null, "init_error", throwable.getMessage());
            return null;
        }
    }

    public static Single<BitmapDrawable> getImageBitmap(String url, final @Nullable ImageOptions options) {
        TPImgAdapterImpl instance = (TPImgAdapterImpl) getInstance();
        Objects.requireNonNull(instance);
        // The adapter is created when this method is called, but loadImage runs only when the
        // Single is subscribed; the emitter receives the success event, which is then mapped to
        // its drawable.
        return Single.create((SingleEmitter<SuccPhenixEvent> emitter) -> instance.loadImage(url, options, emitter))
                .map(SuccPhenixEvent::getDrawable);
    }

    public static @NonNull
    Uri getVideoThumbnailUri(long videoId) {
        // Only checks that an adapter can be built; the URI has path segments "1" (video) and the
        // id plus kind=1, which ThumbnailHandler.readThumbnail parses, e.g. id 42 gives segments
        // "1" and "42".
        Objects.requireNonNull((TPImgAdapterImpl) getInstance());
        // media type 1 is a video, see ThumbnailHandler
        return new Uri.Builder().scheme("taopai-thumb").appendPath("1").appendPath("" + videoId)
                .appendQueryParameter("kind", "1").build();
    }

    public static void setImagePath(ImageView view, File bitmapFile) {
        String absolutePath = bitmapFile.getAbsolutePath();
        TPImgAdapterImpl instance = (TPImgAdapterImpl) getInstance();
        Objects.requireNonNull(instance);
        instance.setImage("file://" + absolutePath, view);
    }

    public static void setImageResource(ImageView view, int resource) {
        TPImgAdapterImpl instance = (TPImgAdapterImpl) getInstance();
        Objects.requireNonNull(instance);
        instance.setImage("res://" + resource, view);
    }

    public static void setImageUri(ImageView view, @Nullable Uri uri) {
        // A null uri is passed on as a null URL, not as the string "null".
        setImageUrl(view, (uri !=null)?uri.toString():null, null);
    }

    /**
     * 设置图标
     */
    public static void setImageUrl(
            ImageView imageView,
            String imageUrl,
            final @Nullable ImageOptions options) {
        // getInstance runs twice on the success path, so two adapters are constructed; if the
        // first attempt fails, only a TUrlImageView can still show the URL, and the error is
        // logged either way.
        if(getInstance()!=null) {
            ((TPImgAdapterImpl) getInstance()).setImage(imageView, imageUrl, options);
        }else{
            if(imageView instanceof TUrlImageView) {
                ((TUrlImageView)imageView).setImageUrl(imageUrl);
            }

            TLog.loge("Taopai","TpLog","show image url fail , init error");
        }
    }
}
