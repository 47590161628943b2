/*
 * Builds a CursorLoader over the external MediaStore files table, limited to images and sorted
 * newest DATE_TAKEN first, either across all albums or within one bucket. The selection string and
 * its argument array come from two helpers that must agree on placeholder order: MEDIA_TYPE first,
 * then BUCKET_ID. newInstance passes both to the constructor. updateLoaderByBucketId resets them
 * on an existing loader so the same instance can switch albums.
 */
package com.taobao.taopai.business.image.album.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.util.OrangeUtil;

public final class ImageCursorLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.Video.Media.DATE_MODIFIED};

    /**
     * Argument array for the all-albums case; it is one shared static array returned as is, so
     * callers must not modify it.
     */
    private static final String[] SELECTION_ARGS = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};

    private static String[] getSelectionArgsByBucketId(String bucketId) {
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return SELECTION_ARGS;
        } else {
            // The bucket id goes second to match the MEDIA_TYPE then BUCKET_ID order in
            // getSelectionByBucket.
            return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), bucketId};
        }
    }

    public static String getSelectionByBucket(String bucketId) {
        // A true flag yields a selection without the SIZE>0 clause, so zero-size files are
        // included; a false flag adds that clause.
        boolean isFilterFileNoSize = OrangeUtil.isAlbumFilterFileNoSize();
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return isFilterFileNoSize ? MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" :
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                            + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
        } else {
            return isFilterFileNoSize ? MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=?" :
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                            + " AND " + MediaStore.Files.FileColumns.BUCKET_ID + "=?"
                            + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
        }
    }

    public void updateLoaderByBucketId(String bucketId) {
        // Selection and arguments are set together so the placeholder count stays matched;
        // CursorLoader applies them on its next load.
        setSelection(getSelectionByBucket(bucketId));
        setSelectionArgs(getSelectionArgsByBucketId(bucketId));
    }

    /**
     * The bucketId parameter is handed to CursorLoader as the selection text, and selection as its
     * argument array.
     */
    public ImageCursorLoader(Context context, String bucketId, String[] selection) {
        super(context, QUERY_URI, PROJECTION, bucketId, selection,
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
    }

    public static CursorLoader newInstance(Context context, String bucketId) {
        return new ImageCursorLoader(context, getSelectionByBucket(bucketId), getSelectionArgsByBucketId(bucketId));
    }
}
