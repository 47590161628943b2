/*
 * Builds a CursorLoader over the external MediaStore files table that returns both images and
 * videos with nonzero size, sorted newest DATE_TAKEN first, across all albums or within one
 * bucket. newInstance and updateLoaderByBucketId compose identical selection text.
 * getSelectionArgsByBucketId supplies the arguments, whose order must follow that text: BUCKET_ID
 * first when present, then the image and video types. A remote flag decides whether the projection
 * also carries DATE_MODIFIED.
 */
package com.taobao.taopai.business.image.album.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;
import com.taobao.taopai.business.util.OrangeUtil;

public final class MediaCursorLoader extends CursorLoader {

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * Same columns as PROJECTION plus DATE_MODIFIED; chosen when the album sort optimization flag
     * is on.
     */
    private static final String[] PROJECTION_WITH_TIME = {MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION,
            MediaStore.Video.Media.DATE_MODIFIED
    };
    private static final String[] PROJECTION = {MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION
    };

    /**
     * Image then video, filling the two MEDIA_TYPE placeholders of the all-albums selection.
     */
    private static final String[] SELECTION_ARGS = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    private static String[] getSelectionArgsByBucketId(String bucketId) {
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            return SELECTION_ARGS;
        } else {
            // The bucket id leads because the per-bucket selection starts with BUCKET_ID=?; for
            // example, bucket "42" gives {"42", image type, video type}.
            return new String[]{bucketId, String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }
    }

    public MediaCursorLoader(Context context, String bucketId, String[] selection) {
        // The projection flag is read on each construction, so a flag change only affects loaders
        // created afterwards; bucketId here is the selection text and selection is the argument
        // array.
        super(context, QUERY_URI, OrangeUtil.isOpenAlbumSortOptimize() ? PROJECTION_WITH_TIME : PROJECTION, bucketId, selection,
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
    }

    public static CursorLoader newInstance(Context context, String bucketId) {
        String selection;
        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            // The parentheses make the size test apply to both types; without them AND binds
            // tighter than OR, and the size filter would apply only to the second type.
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
        } else {
            selection = MediaStore.Files.FileColumns.BUCKET_ID + "=?"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + ">0"
                    + " AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
        }
        return new MediaCursorLoader(context, selection, getSelectionArgsByBucketId(bucketId));
    }

    /**
     * Switches an existing loader to another album using the same selection text as newInstance,
     * so the two must be changed together.
     */
    public void updateLoaderByBucketId(String bucketId) {
        String selection;

        if (MediaAlbums.All_BUCKET_ID.equals(bucketId)) {
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + ">0";
        } else {
            selection = MediaStore.Files.FileColumns.BUCKET_ID + "=?"
                    + " AND " + MediaStore.Files.FileColumns.SIZE + ">0"
                    + " AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
        }

        // Replacing selection and arguments together keeps three placeholders matched with three
        // arguments for a bucket, or two with two for all albums.
        setSelection(selection);
        setSelectionArgs(getSelectionArgsByBucketId(bucketId));
    }
}
