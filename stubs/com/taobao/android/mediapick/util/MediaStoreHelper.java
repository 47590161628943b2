// Stand-in for the media pick library (com.taobao.android.mediapick): the MediaStore queries of the pick grids.
package com.taobao.android.mediapick.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.media.MediaBucket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaStoreHelper {
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE};

    private MediaStoreHelper() {
    }

    /** The folders that hold media of mediaType (0 all, 1 images, 2 videos), newest first, each with its count. */
    public static List<MediaBucket> queryBucketList(Context context, int mediaType,
                                                    BaseDataSource.MediaProcessor processor) {
        Map<Long, MediaBucket> buckets = new LinkedHashMap<>();
        try (Cursor cursor = query(context, mediaType)) {
            while (cursor != null && cursor.moveToNext()) {
                long bucketId = cursor.getLong(3);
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
        bucket.mediaType = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? 2 : 1;
        bucket.mimeType = cursor.getString(5);
        bucket.uri = ContentUris.withAppendedId(bucket.mediaType == 2
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                cursor.getLong(0));
        return bucket;
    }

    private static Cursor query(Context context, int mediaType) {
        String image = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        String video = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        String selection = mediaType == 1 ? image : mediaType == 2 ? video : image + " OR " + video;
        Uri uri = MediaStore.Files.getContentUri("external");
        return context.getContentResolver().query(uri, COLUMNS, selection, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }
}
