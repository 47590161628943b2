/*
 * Drives the media loader for the album grid and turns its cursor into a sorted list of MediaBean
 * objects for a LoaderCallback. start registers the loader, restart switches it to another bucket,
 * and onCreateLoader picks the image, video or mixed cursor loader from the media type. Each
 * finished cursor is read on the serial AsyncTask executor, filtered and sorted, and the list is
 * then posted back for dispatch. destroy drops the loader and callback and sets a flag that stops
 * queued reads and later dispatches.
 */
package com.taobao.taopai.business.image.album.loader;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.alibaba.fastjson.JSON;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.ut.UTStatHelper;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.album.TPBusinessUt;
import com.taobao.taopai2.album.bean.MediaBean;
import com.taobao.taopai2.album.bean.MediaVideo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AlbumCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context mContext;
    private LoaderManager mLoaderManager;
    /**
     * Held weakly so pending loads do not keep the activity alive; the load callbacks do nothing
     * once it has been collected.
     */
    private WeakReference<Activity> mWeakActivity;
    private LoaderCallback mLoaderCallback;

    public static final int IMAGE_LOADER_ID = 201;
    /**
     * Bucket of the loader last created, which restart compares against to skip reloading the same
     * bucket.
     */
    private String mCurrentBucketId;

    public interface LoaderCallback {
        public void onLoadFinished(List<MediaBean> result);

        public void onLoaderReset();
    }


    public AlbumCursorHelper(FragmentActivity activity, LoaderCallback loaderCallback) {
        this.mContext = activity.getApplicationContext();
        this.mWeakActivity = new WeakReference<>(activity);
        this.mLoaderCallback = loaderCallback;
        this.mLoaderManager = activity.getSupportLoaderManager();
    }

    /**
     * A null bundle or a missing "ALBUM" both select the all-items bucket.
     */
    private String getBucketId(Bundle bundle) {
        if (bundle == null) return MediaAlbums.All_BUCKET_ID;
        // the new folder popup puts its MediaBucket, a Serializable, under the same key
        if (bundle.getSerializable("ALBUM") instanceof MediaBucket) {
            return String.valueOf(((MediaBucket) bundle.getSerializable("ALBUM")).bucketId);
        }
        MediaAlbums selectAlbums = bundle.getParcelable("ALBUM");
        if (selectAlbums == null) {
            return MediaAlbums.All_BUCKET_ID;
        }
        return selectAlbums.getBucketId();
    }

    /**
     * Uses the literal 201, the same value as IMAGE_LOADER_ID. Clearing the callback and raising
     * mIsDestroy makes a queued read return before parsing and makes dispatchLoadFinished drop its
     * result.
     */
    public final void destroy() {
        this.mLoaderManager.destroyLoader(201);
        mLoaderCallback = null;
        mIsDestroy = true;
    }

    boolean mIsDestroy = false;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mCurrentBucketId = getBucketId(args);
        // Media type 3 selects the mixed loader and 2 the video loader; any other value, including
        // the default 1, selects the image loader.
        if (mMediaType == 3) {
            return MediaCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
        } else if (mMediaType == 2) {
            return VideoCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
        } else {
            return ImageCursorLoader.newInstance(mWeakActivity.get(), mCurrentBucketId);
        }
    }

    /**
     * Set by start and used for the elapsed-time statistic sent after each read.
     */
    long mStartTime;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final Cursor cursor = (Cursor) data;
        if (mWeakActivity.get() == null) {
            return;
        }
        if (cursor == null) {
            return;
        }
        TLog.logi("ImageCursor", "Album data onLoadFinished ");
        // Parsing runs off the main thread on the serial executor, so reads of successive cursors
        // run one at a time, in order.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (mIsDestroy) {
                    return;
                }
                try {
                    readData(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TLog.loge("Taopai", "ImageCursor", "Album data read finish ");
                HashMap<String, String> tpMap = new HashMap<>();
                tpMap.put("time", String.valueOf((System.currentTimeMillis() - mStartTime)));
                TPBusinessUt.statClick("TP_Gallery", "album_data_load", tpMap, null);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoaderReset();
    }

    /**
     * Static so the posted lambda in readData can reach the callback; the null check covers a
     * helper destroyed while its result was being posted.
     */
    public static void dispatchLoadFinished(AlbumCursorHelper albumCursorHelper, List list) {
        if (albumCursorHelper.mLoaderCallback != null) {
            albumCursorHelper.mLoaderCallback.onLoadFinished(list);
        }
    }

    private int mMaxImageSize = IMAGE_SIZE_NO_LIMIT;

    public static final int IMAGE_SIZE_NO_LIMIT = -1;

    private int mMediaType = 1;

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    /**
     * Sets the cap to one, so readData stops after the first kept item.
     */
    public void setMaxImageSize() {
        this.mMaxImageSize = 1;
    }

    public void readData(Cursor cursor) {
        if (cursor.isClosed()) {
            return;
        }
        // Rewinds to before the first row so that a cursor which has already been walked is read
        // from the start again.
        cursor.moveToPosition(-1);
        int count = 0;
        List<MediaBean> result = new ArrayList<>();
        List<String> suffixBlackList = OrangeUtil.getImageSuffixBlackList();
        Set<String> imageSuffix = new HashSet<>();
        while (cursor.moveToNext()) {
            // The cap counts kept items, not rows read, so filtered rows do not use it up.
            if (mMaxImageSize != IMAGE_SIZE_NO_LIMIT && count >= mMaxImageSize) {
                break;
            }
            MediaBean wrapped = null;
            try {
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                // Rows whose MIME type starts with "image" become MediaImage; every other row,
                // including one with an empty MIME type, is built as a MediaVideo from the raw
                // columns, with a video thumbnail URI as its cover.
                if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image")) {
                    wrapped = MediaImage.valueOf(cursor);
                } else {
                    wrapped = new MediaVideo();
                    wrapped.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    wrapped.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                    wrapped.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
                    wrapped.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
                    wrapped.setMimeType(mimeType);
                    wrapped.setWidth(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
                    wrapped.setHeight(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
                    wrapped.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)));
                    wrapped.setCoverUri(ImageSupport.getVideoThumbnailUri(wrapped.getId()).toString());
                }
                wrapped.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)));
            } catch (Exception e) {
                Log.e("MediaVideo", "read cursor fail " + e.getMessage(), null);
            }
            if (wrapped != null) {
                boolean filter = false;
                if (wrapped.isVideo()) {
                    if (wrapped.getDuration() <= 0) {
                        filter = true;
                        TLog.loge("Taopai", "TpLog", "filter invalid video which duration is 0, path = " + wrapped.getPath());
                    }
                } else if (suffixBlackList != null && !suffixBlackList.isEmpty()) {
                    String path = wrapped.getPath();
                    String suffix = "";
                    int suffixIndex;
                    // The suffix is the text after the last dot, left empty when there is no dot,
                    // the dot is the first character, or it ends the path: "/a/b.heic" gives
                    // "heic", and "/a/b." gives "".
                    if (path != null && !path.isEmpty() && (suffixIndex = path.lastIndexOf('.')) > 0 && suffixIndex != path.length() - 1) {
                        suffix = path.substring(suffixIndex + 1);
                    }
                    imageSuffix.add(suffix);
                    if (suffixBlackList.contains(suffix)) {
                        TLog.loge("Taopai", "TpLog", "filter invalid image ,invalid suffix = " + suffix + ", path = " + wrapped.getPath());
                        filter = true;
                    }
                }
                if (!filter) {
                    result.add(wrapped);
                    ++count;
                }
            }
        }
        // Orders newest first by last-modified time, so times 100, 300, 200 become 300, 200, 100;
        // positions are assigned after sorting so each bean's index matches the list order.
        Collections.sort(result, new Comparator() {
            public int compare(Object o1, Object o2) {
                MediaBean image1 = (MediaBean) o1;
                MediaBean image2 = (MediaBean) o2;
                return Long.compare(image2.getLastModifiedTime(), image1.getLastModifiedTime());
            }
        });
        for (int i = 0; i < result.size(); i++) {
            MediaBean item = result.get(i);
            item.setPosInList(i);
        }
        UIPoster.post(() -> dispatchLoadFinished(this, result));
        // The statistic is sent only when the suffix filter was active and saw at least one image.
        if (!imageSuffix.isEmpty()) {
            HashMap<String, String> tpMap = new HashMap<>();
            tpMap.put("suffix", JSON.toJSONString(imageSuffix));
            UTStatHelper.custom("TP_Gallery", tpMap, "img_suffix");
        }

    }

    /**
     * 重启加载器
     */
    public final void restart(Bundle args, boolean force) {
        // Skips the reload when it is not forced and the bucket equals the current one, ignoring
        // case; an empty bucket id always reloads.
        final String bucketId = getBucketId(args);
        if (!force && !TextUtils.isEmpty(bucketId) && bucketId.equalsIgnoreCase(mCurrentBucketId)) {
            return;
        }
        // The existing loader is told the new bucket before restartLoader, which then calls
        // onCreateLoader and so also updates mCurrentBucketId.
        Loader loader = mLoaderManager.getLoader(IMAGE_LOADER_ID);
        if (loader instanceof ImageCursorLoader) {
            ((ImageCursorLoader) loader).updateLoaderByBucketId(bucketId);
        } else if (loader instanceof MediaCursorLoader) {
            ((MediaCursorLoader) loader).updateLoaderByBucketId(bucketId);
        }
        mLoaderManager.restartLoader(IMAGE_LOADER_ID, args, this);
    }

    public final void start(Bundle args) {
        this.mLoaderManager.initLoader(IMAGE_LOADER_ID, args, this);
        this.mStartTime = System.currentTimeMillis();
    }

}
