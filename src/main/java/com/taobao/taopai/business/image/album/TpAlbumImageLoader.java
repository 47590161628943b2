/*
 * Loads album grid thumbnails off the UI thread and shows them in ImageViews. load records the
 * bean each view last asked for, then a pooled worker looks up the bitmap in
 * TpImageCache.sDrawableCache by media id or reads the MediaStore thumbnail, stores a fresh one in
 * that cache, and posts the result to the UI thread. When no usable bitmap comes back, it falls
 * back to loading the bean's cover path or cover uri through ImageSupport. Every posted step first
 * checks that the view still belongs to the same bean, so a recycled grid cell never shows a stale
 * image.
 */
package com.taobao.taopai.business.image.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.taobao.taopai.util.Throwables;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.wireless.security.aopsdk.replace.android.provider.MediaStore;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.ut.UTStatHelper;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 加载相册缩略图，并放入缓存。用于相册页查询列表
 */
public final class TpAlbumImageLoader {

    /**
     * Decode options passed to every thumbnail query; RGB_565 stores two bytes per pixel instead
     * of the four of ARGB_8888, halving thumbnail memory.
     */
    private static final BitmapFactory.Options sOptions;

    /**
     * Shared by all load calls; with 16 threads busy and 100 tasks queued, DiscardPolicy drops
     * further loads without any error, so that view keeps whatever it showed before.
     */
    public static final ThreadPoolExecutor sThreadPool;

    /**
     * The bean most recently requested for each view, so that a load for an earlier bean does
     * not overwrite a recycled view.
     */
    private static final Map<ImageView, MediaBean> sLatestBean =
            Collections.synchronizedMap(new WeakHashMap<ImageView, MediaBean>());

    static {
        // 读图片的配置，需要使用RGB_565模式读图
        sOptions = new BitmapFactory.Options();
        sOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        sOptions.outHeight = 300;
        sOptions.outWidth = 300;

        sThreadPool = new ThreadPoolExecutor(8, 16, 30L, TimeUnit.SECONDS,
                new ArrayBlockingQueue(100), new ThreadFactory() {
            // Counter used only for thread names, starting at 1, so threads are named
            // TPThumbnailLoaderThread_1, _2 and so on.
            int threadCount = 1;

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("TPThumbnailLoaderThread_" + threadCount);
                threadCount++;
                return t;
            }
        }, new ThreadPoolExecutor.DiscardPolicy());
        // Core threads also end after 30 idle seconds, so the pool can shrink to no threads while
        // the album is not being scrolled.
        sThreadPool.allowCoreThreadTimeOut(true);
    }


    /**
     * 获取封面照片的宽高，最大不能超过300
     */
    public static int getMediaCoverMaxWidthHeight(Context context) {
        final int margin = context.getResources().getDimensionPixelSize(R.dimen.taopai_media_gallery_grid_spacing);
        // Four columns share the screen width minus three gaps; for example, width 1080 with
        // spacing 12 gives (1080 - 36) / 4 = 261, while width 1440 gives 351, which the next line
        // caps at 300.
        int width = (ScreenUtils.getScreenWidth(context) - 3 * margin) / 4;
        return (width > 300) ? 300 : width;
    }

    /**
     * Returns at once; the image appears later from a posted UI runnable, or never if the pool
     * discards the task.
     */
    public static void load(final MediaBean bean, final ImageView imageView,
                            final ImageOptions options) {
        final Context context = imageView.getContext();
        // Recorded before the task is queued, so a later load for the same view replaces this bean
        // and turns every callback of this call into a no-op.
        sLatestBean.put(imageView, bean);
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key is the media id alone, so an image and a video with the same id
                    // share one cache entry.
                    final String key = String.valueOf(bean.getId());
                    BitmapDrawable tempDrawable = TpImageCache.sDrawableCache.get(key);
                    Bitmap bitmap = null;
                    if (tempDrawable != null) {
                        // A cached bitmap may since have been recycled; that case is not queried
                        // again but goes to the fallback branch below.
                        bitmap = tempDrawable.getBitmap();
                    } else {
                        try {
                            // kind 1: MINI_KIND
                            if (bean.isVideo()) {
                                bitmap = MediaStore.Video.Thumbnails.getThumbnail(
                                        context.getContentResolver(), bean.getId(),
                                        1, sOptions);
                            } else {
                                bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                        context.getContentResolver(), bean.getId(),
                                        1, sOptions);
                            }
                        } catch (Throwable e) {
                            TLog.loge("Taopai", "TpLog", "loadThumbnail from database fail " +
                                    e.getMessage());
                        }
                    }
                    //bitmap is null or bitmap has been recycled
                    if (bitmap == null || bitmap.isRecycled()) {
                        TLog.loge("Taopai", "TpLog", "get thumbnail fail  WH = " + bean.getWidth() + "*" + bean.getHeight());
                        // Fallback order is a cover inside the Taopai cache directory, then a
                        // cover uri, then the cover path as it is; the first and last branches
                        // load the same path and differ only in logging and stats.
                        if (!TextUtils.isEmpty(bean.getCoverPath())
                                && bean.getCoverPath().startsWith(PathConfig.getTaopaiBaseCachePath(context))) {
                            //封面位于拍摄缓存目录时，使用封面路径
                            UIPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (sLatestBean.get(imageView) != bean) {
                                        return;
                                    }
                                    ImageSupport.setImageUrl(imageView, bean.getCoverPath(), options);
                                }
                            });
                            TLog.loge("Taopai", "TpLog", "get thumbnail from content");
                        } else if (!TextUtils.isEmpty(bean.getCoverUri())) {
                            //如果有封面uri,使用封面uri
                            UIPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (sLatestBean.get(imageView) != bean) {
                                        return;
                                    }
                                    ImageSupport.setImageUrl(imageView, bean.getCoverUri(), options);
                                }
                            });
                            UTStatHelper.custom("Tixel", null, "Tp_Image",
                                    "cover_uri");
                            TLog.loge("Taopai", "TpLog", "get thumbnail from cover uri =" +
                                    bean.getCoverUri());

                        } else {
                            //否则使用路径
                            UIPoster.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (sLatestBean.get(imageView) != bean) {
                                        return;
                                    }
                                    ImageSupport.setImageUrl(imageView, bean.getCoverPath(), options);
                                }
                            });

                            UTStatHelper.custom("Tixel", null, "Tp_Image",
                                    "content");
                            TLog.loge("Taopai", "TpLog", "get thumbnail from content");
                        }
                        // Nothing is cached on the fallback path, so the next load for this bean
                        // runs the thumbnail query again.
                        return;
                    }
                    // Cached before posting, so later loads of the same id, even for other views,
                    // skip the MediaStore query.
                    TpImageCache.sDrawableCache.put(key,
                            new BitmapDrawable(context.getResources(), bitmap));
                    final Bitmap finalBitmap = bitmap;
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sLatestBean.get(imageView) != bean) {
                                return;
                            }
                            // The bitmap may be recycled by the time this runs on the UI thread;
                            // then Throwables.display is used instead.
                            if (!finalBitmap.isRecycled()) {
                                try {
                                    imageView.setImageBitmap(finalBitmap);
                                } catch (Throwable th) {
                                    UTStatHelper.custom("Tixel", null,
                                            "Tp_Image", "load_bitmap_error", th.getMessage());
                                    Throwables.display(imageView, bean, options);
                                }
                            } else {
                                Throwables.display(imageView, bean, options);
                            }
                        }
                    });
                } catch (Throwable throwable) {
                    // Any failure in the worker is counted as load_error, and the view gets
                    // Throwables.display, again only if it still wants this bean.
                    UTStatHelper.custom("Tixel", null,
                            "Tp_Image", "load_error", throwable.getMessage());
                    UIPoster.post(new Runnable() {
                        @Override
                        public void run() {
                            if (sLatestBean.get(imageView) != bean) {
                                return;
                            }
                            Throwables.display(imageView, bean, options);
                        }
                    });
                }
            }
        });
    }
}
