/*
 * Builds a CursorLoader over the external MediaStore files table, limited to videos with nonzero
 * size and sorted newest DATE_TAKEN first, for all albums or one bucket. newInstance assembles the
 * selection and its arguments. This class has no method to retarget an existing instance, so each
 * bucket gets a new loader.
 */
package com.taobao.taopai.business.image.album.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;

public final class VideoCursorLoader extends CursorLoader {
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
     * Shared argument array for the all-albums case, matching its single MEDIA_TYPE placeholder.
     */
    private static final String[] SELECTION_ARGS_VIDEO = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    public static CursorLoader newInstance(Context context, String bucketId) {
        String selection;
        String[] selectionArgs;
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
            selectionArgs = SELECTION_ARGS_VIDEO;
        } else {
            selection = MediaStore.Files.FileColumns.BUCKET_ID + "=?"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + ">0"
                    + " AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            // Order follows the selection: the bucket id for BUCKET_ID=?, then the video type for
            // MEDIA_TYPE=?.
            selectionArgs = new String[]{bucketId, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }

        return new VideoCursorLoader(context, selection, selectionArgs);
    }

    public VideoCursorLoader(Context context, String bucketId, String[] selection) {
        // bucketId is passed through as the selection text, and selection as its arguments.
        super(context, QUERY_URI, PROJECTION, bucketId, selection,
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
    }
}
