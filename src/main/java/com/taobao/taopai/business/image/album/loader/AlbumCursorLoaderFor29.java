/*
 * Builds the image folder list with a leading "All" row, choosing between SQL grouping and Java
 * counting by platform version. Below Android 10 the query groups by bucket, and each row is
 * copied into a cursor with an added content URI. From Android 10 the plain rows are counted per
 * bucket in Java, and the first row of each bucket becomes that bucket's entry. Both paths return
 * the All row merged in front of the bucket rows, and content-change notifications do not trigger
 * a reload.
 */
package com.taobao.taopai.business.image.album.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.util.HashMap;
import java.util.HashSet;

public final class AlbumCursorLoaderFor29 extends CursorLoader {
    /**
     * -1 as a string marks the synthetic All row in both the id and bucket columns.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    public static final String ALBUM_NAME_ALL = "All";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_COUNT = "count";

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * 表字段
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            COLUMN_URI,
            COLUMN_COUNT,
    };
    /**
     * 查询列
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            "COUNT(*) AS " + COLUMN_COUNT
    };

    /**
     * Has no COUNT(*) because from Android 10 the selection carries no GROUP BY and counts are
     * made in loadInBackground.
     */
    private static final String[] PROJECTION_29 = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
    };
    /**
     * Plain filter used from Android 10, where the grouping form below is not used.
     */
    final static String SELECTION_29 = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0";
    /**
     * Closes the parenthesis the provider wraps around the selection and appends GROUP BY bucket
     * id, so each returned row stands for one bucket.
     */
    final static String SELECTION = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID;
    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
    };
    final static String SORT = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    /**
     * 构造函数
     *
     * @param context Context
     */
    public AlbumCursorLoaderFor29(Context context) {
        super(context, QUERY_URI, beforeAndroidTen() ? PROJECTION : PROJECTION_29, beforeAndroidTen() ? SELECTION : SELECTION_29, SELECTION_ARGS, SORT);
    }

    /**
     * Builds an images content URI from the row's _id, used as the thumbnail for a bucket or for
     * All.
     */
    private static Uri getUri(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor loadInBackground() {
        if (beforeAndroidTen()) {
            Cursor base = super.loadInBackground();
            MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
            MatrixCursor realData = new MatrixCursor(COLUMNS);
            int all = 0;
            Uri val = null;
            if (base != null) {
                // Every grouped row is copied with its content URI added, and its count is summed
                // into the All total.
                while (base.moveToNext()) {
                    long id = base.getLong(base.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    long bucketId = base.getLong(base.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    String bucketName = base.getString(base.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    String mimeType = base.getString(base.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                    Uri uri = getUri(base);
                    int count = base.getInt(base.getColumnIndex(COLUMN_COUNT));
                    realData.addRow(new String[]{Long.toString(id), Long.toString(bucketId), bucketName, mimeType, uri.toString(), String.valueOf(count)});
                    all += count;
                }
                // The first row's URI becomes the All cover; an empty result leaves it null and
                // the total 0.
                if (base.moveToFirst()) {
                    val = getUri(base);
                }
                base.close();
            }
            matrixCursor.addRow(new String[]{ALBUM_ID_ALL, ALBUM_ID_ALL, ALBUM_NAME_ALL, null, val != null ? val.toString() : null, String.valueOf(all)});
            return new MergeCursor(new Cursor[]{matrixCursor, realData});
        } else {
            // First pass: counts rows per bucket, so rows in buckets A, B, A give A=2 and B=1.
            HashMap<Long, Long> bucketAndCount = new HashMap();
            Cursor base = super.loadInBackground();
            if (base != null) {
                while (base.moveToNext()) {
                    long bucketId = base.getLong(base.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    Long current = bucketAndCount.get(bucketId);
                    Long updated = current == null ? 1L : current + 1L;
                    bucketAndCount.put(bucketId, updated);
                }
            }

            MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);

            Uri firstUri = null;
            int all = 0;
            // Second pass: rewinds and emits one row per bucket, taken from the first row seen for
            // it, so under the DATE_TAKEN DESC sort each bucket's cover is its newest item.
            if (base != null && base.moveToFirst()) {
                firstUri = getUri(base);
                HashSet<Long> addedBuckets = new HashSet();

                do {
                    long bucketId = base.getLong(base.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                    if (!addedBuckets.contains(bucketId)) {
                        long id = base.getLong(base.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        String bucketName = base.getString(base.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                        String mimeType = base.getString(base.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                        Uri uri = getUri(base);
                        // Continuing the example, A is emitted with 2 and B with 1, giving an All
                        // total of 3.
                        long count = bucketAndCount.get(bucketId);
                        matrixCursor.addRow(new String[]{Long.toString(id), Long.toString(bucketId), bucketName, mimeType, uri.toString(), String.valueOf(count)});
                        addedBuckets.add(bucketId);
                        all = (int) ((long) all + count);
                    }
                } while (base.moveToNext());
            }
            if (base != null) {
                base.close();
            }

            // Same columns as COLUMNS, built separately for the All row.
            MatrixCursor allCursor = new MatrixCursor(new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, COLUMN_URI, COLUMN_COUNT});
            allCursor.addRow(new String[]{ALBUM_ID_ALL, ALBUM_ID_ALL, ALBUM_NAME_ALL, null, firstUri != null ? firstUri.toString() : null, String.valueOf(all)});
            return new MergeCursor(new Cursor[]{allCursor, matrixCursor});
        }
    }

    /**
     * Android Q以前
     */
    public static boolean beforeAndroidTen() {
        // Below API 29 the grouped query is used; from 29 on, the Java counting path is used.
        return Build.VERSION.SDK_INT < 29;
    }

    // 忽略内容变化，不自动重新加载
    @Override
    public void onContentChanged() {

    }
}
