// Stand-in for the media pick library (com.taobao.android.mediapick): the MediaStore queries of the pick grids.
package com.taobao.android.mediapick.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.media.VideoMedia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaStoreHelper {
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE};
    private static final String[] MEDIA_COLUMNS = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION};

    private MediaStoreHelper() {
    }

    /** The folders that hold media of mediaType (0 all, 1 images, 2 videos), newest first, each with its count. */
    public static List<MediaBucket> queryBucketList(Context context, int mediaType,
                                                    BaseDataSource.MediaProcessor processor) {
        Map<Integer, MediaBucket> buckets = new LinkedHashMap<>();
        try (Cursor cursor = query(context, mediaType)) {
            while (cursor != null && cursor.moveToNext()) {
                int bucketId = cursor.getInt(3);
                MediaBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = newest(cursor, mediaType);
                    bucket.bucketId = bucketId;
                    bucket.id = bucketId;
                    bucket.displayName = cursor.getString(4);
                    buckets.put(bucketId, bucket);
                }
                bucket.count++;
            }
        }
        List<MediaBucket> list = new ArrayList<>(buckets.values());
        for (MediaBucket bucket : list) {
            if (processor != null) {
                processor.process(bucket);
            }
        }
        return list;
    }

    /** The folder of all media of mediaType, named name, with bucketId -1; null when there is none. */
    public static MediaBucket queryAllBucket(Context context, int mediaType, String name) {
        try (Cursor cursor = query(context, mediaType)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            MediaBucket bucket = newest(cursor, mediaType);
            bucket.bucketId = -1;
            bucket.id = -1;
            bucket.displayName = name;
            bucket.count = cursor.getCount();
            return bucket;
        }
    }

    /** A bucket whose cover is the cursor's row. */
    private static MediaBucket newest(Cursor cursor, int mediaType) {
        MediaBucket bucket = new MediaBucket();
        bucket.bucketType = mediaType;
        bucket.path = cursor.getString(1);
        bucket.mediaType = cursor.getInt(2);
        bucket.mimeType = cursor.getString(5);
        bucket.uri = uri(bucket.mediaType, cursor.getLong(0));
        return bucket;
    }

    /** The media of mediaType (0 all, 1 images, 2 videos) in the folder bucketId (-1 all folders), newest first. */
    public static List<LocalMedia> queryMediaList(Context context, int mediaType, int bucketId,
                                                  BaseDataSource.MediaProcessor processor) {
        List<LocalMedia> list = new ArrayList<>();
        String selection = "(" + selection(mediaType) + ")";
        String[] args = null;
        if (bucketId != -1) {
            selection += " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?";
            args = new String[]{String.valueOf(bucketId)};
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                MEDIA_COLUMNS, selection, args, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(2);
                LocalMedia media = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? new VideoMedia() : new ImageMedia();
                media.id = cursor.getInt(0);
                media.path = cursor.getString(1);
                media.mediaType = type;
                media.uri = uri(type, cursor.getLong(0));
                media.displayName = cursor.getString(3);
                media.mimeType = cursor.getString(4);
                media.width = cursor.getInt(5);
                media.height = cursor.getInt(6);
                media.orientation = cursor.getInt(7);
                media.dateAddTime = cursor.getLong(8);
                media.fileSize = cursor.getLong(9);
                if (media instanceof VideoMedia) {
                    ((VideoMedia) media).duration = cursor.getLong(10);
                }
                if (processor != null) {
                    processor.process(media);
                }
                list.add(media);
            }
        }
        return list;
    }

    private static Uri uri(int mediaType, long id) {
        return ContentUris.withAppendedId(mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static String selection(int mediaType) {
        String image = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        String video = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return mediaType == 1 ? image : mediaType == 2 ? video : image + " OR " + video;
    }

    private static Cursor query(Context context, int mediaType) {
        Uri uri = MediaStore.Files.getContentUri("external");
        return context.getContentResolver().query(uri, COLUMNS, selection(mediaType), null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
