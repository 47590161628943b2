/*
 * Loads album thumbnails for ImageViews off the UI thread. load queues a task on the shared pool.
 * The task first looks in TpImageCache by media id, and on a miss asks MediaStore for a thumbnail
 * using the shared sOptions. A decoded bitmap is cached as a BitmapDrawable, then set on the view
 * through UIPoster. A missing or recycled bitmap, or any exception, leads to a Throwables.display
 * call posted to the UI thread, with logging and stat reports. getMediaCoverMaxWidthHeight
 * separately works out a four-column grid cell size, capped at 300px.
 */
package com.taobao.taopai.business.image.album

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.widget.ImageView

import com.alibaba.wireless.security.aopsdk.replace.android.provider.MediaStore
import com.taobao.tao.log.TLog
import com.taobao.taopai.business.R
import com.taobao.taopai.business.image.adaptive.image.ImageOptions
import com.taobao.taopai.business.ut.UTStatHelper
import com.taobao.taopai.material.filecache.PathConfig
import com.taobao.taopai.thread.UIPoster
import com.taobao.taopai.util.Throwables
import com.taobao.taopai2.album.bean.MediaBean

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.InlineMarker

/*
 * Description:相册图片加载，加载300*300大小
 */
object TpAlbumImageLoader {

    /**
     * Pixel cap on the cell size returned by getMediaCoverMaxWidthHeight.
     */
    private const val PHOTO_MAX_WIDTH_HEIGHT = 300

    /**
     * One instance shared by every load task on every pool thread, and configured once in init.
     */
    private val sOptions = BitmapFactory.Options()

    @JvmField
    val sThreadPool: ThreadPoolExecutor

    init {
        // RGB_565 stores 2 bytes per pixel with no alpha, where ARGB_8888 stores 4.
        sOptions.inPreferredConfig = Bitmap.Config.RGB_565
        sOptions.outHeight = PHOTO_MAX_WIDTH_HEIGHT
        sOptions.outWidth = PHOTO_MAX_WIDTH_HEIGHT
        // 8 core threads, 16 at most, and a 100-slot queue. When the queue is full and all 16
        // threads are busy, DiscardPolicy drops the task silently, so neither a load nor a
        // fallback runs for that view.
        sThreadPool = ThreadPoolExecutor(8, 16, 30, TimeUnit.SECONDS,
                ArrayBlockingQueue(100), object : ThreadFactory {
            // Used only to number thread names.
            private var threadCount = 1

            override fun newThread(r: Runnable): Thread {
                val thread = Thread(r)
                thread.name = "TPThumbnailLoaderThread_" + threadCount
                threadCount++
                return thread
            }
        }, ThreadPoolExecutor.DiscardPolicy())
        // Core threads also exit after 30 seconds idle, so an idle pool keeps no threads.
        sThreadPool.allowCoreThreadTimeOut(true)
    }

    @JvmStatic
    fun getMediaCoverMaxWidthHeight(context: Context): Int {
        val space = R.dimen.taopai_media_gallery_grid_spacing
        var widthHeight =(context.resources.displayMetrics.widthPixels
                - context.resources.getDimensionPixelSize(space)*3)/4

        if(widthHeight > PHOTO_MAX_WIDTH_HEIGHT){
            widthHeight = PHOTO_MAX_WIDTH_HEIGHT
        }
        return widthHeight
    }

    @JvmStatic
    fun load(mediaBean: MediaBean, imageView: ImageView, imageOptions:ImageOptions) {

        val context = imageView.context
        sThreadPool.execute {
            try {
                val loadKey = mediaBean.id.toString()
                val drawableCache = TpImageCache.sDrawableCache.get(loadKey)
                var bitmap: Bitmap? = null
                if (drawableCache != null) {//尝试从内存加载缓存
                    // The cached bitmap may have been recycled since it was stored, which the
                    // check below handles.
                    bitmap = drawableCache.bitmap
                } else {
                    try {//否则从数据库加载
                        // kind 1 = MINI_KIND
                        bitmap = if (mediaBean.isVideo) {
                            MediaStore.Video.Thumbnails.getThumbnail(context.contentResolver,
                                    mediaBean.id, 1, sOptions)
                        } else {
                            MediaStore.Images.Thumbnails.getThumbnail(context.contentResolver,
                                    mediaBean.id, 1, sOptions)
                        }
                    } catch (throwable: Throwable) {
                        TLog.loge("Taopai", "TpLog", "loadThumbnail from database fail " + throwable.message)
                        bitmap = null
                    }

                }

                // The three fallback branches below all call the same display. They differ only in
                // which source they log and report: a coverPath inside the taopai cache directory
                // first, then a non-empty coverUri, then everything else.
                if (bitmap == null || bitmap.isRecycled) {//读取失败，尝试其他加载方式
                    TLog.loge("Taopai", "TpLog", "get thumbnail fail  WH = " + mediaBean.width + "*" + mediaBean.height)
                    if (!TextUtils.isEmpty(mediaBean.coverPath) && mediaBean.coverPath
                                    .startsWith(PathConfig.getTaopaiBaseCachePath(context))) {
                        UIPoster.post(
                            Runnable {
                                Throwables
                                    .display(imageView, mediaBean, imageOptions)
                            })
                        TLog.loge("Taopai", "TpLog", "get thumbnail from content")
                    } else if (!TextUtils.isEmpty(mediaBean.coverUri)) {
                        UIPoster.post(Runnable {
                            // coverUri is checked again on the UI thread before display.
                            if (!TextUtils.isEmpty(mediaBean.coverUri)) {
                                Throwables
                                    .display(imageView, mediaBean, imageOptions)
                            }
                        })
                        UTStatHelper.custom("Tixel",
                            null, "Tp_Image", "cover_uri")
                        TLog.loge("Taopai", "TpLog", "get thumbnail from cover uri =" + mediaBean.coverUri)
                    } else {
                        UIPoster.post(Runnable {
                            Throwables
                                .display(imageView, mediaBean, imageOptions)
                        })
                        UTStatHelper.custom("Tixel",
                            null, "Tp_Image",  "content")
                        TLog.loge("Taopai", "TpLog", "get thumbnail from content")
                    }
                } else {//使用加载成功
                    val saveBitmap = bitmap
                    // The drawable is cached before the post, so later loads for the same id hit
                    // memory even if this view's update fails.
                    TpImageCache.sDrawableCache.put(loadKey, BitmapDrawable(context.resources, saveBitmap))
                    UIPoster.post(Runnable {
                        // Checked on the UI thread because the bitmap could be recycled between
                        // decoding and the posted run.
                        if (!saveBitmap.isRecycled) {
                            try {
                                imageView.setImageBitmap(saveBitmap)
                            } catch (throwable: Throwable) {
                                UTStatHelper.custom("Tixel",
                                    null, "Tp_Image",
                                    "load_bitmap_error", throwable.message)
                                Throwables
                                    .display(imageView, mediaBean, imageOptions)
                            }

                        } else {
                            Throwables
                                .display(imageView, mediaBean, imageOptions)
                        }
                    })
                }
            } catch (throwable: Throwable) {
                // Catches failures from the cache lookup, the cache put and the checks above, then
                // reports load_error and posts the display fallback.
                UTStatHelper.custom("Tixel",
                    null, "Tp_Image", "load_error", throwable.message)
                UIPoster.post(Runnable {
                    Throwables
                        .display(imageView, mediaBean, imageOptions)
                })
            }
        }

    }
}
