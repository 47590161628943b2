/*
 * Loads the album folder list from the external MediaStore files table, one row per bucket with
 * its item count, and prepends a synthetic "All" row. The constructor picks the selection and its
 * arguments from the media type, and loadInBackground merges the summary row in front of the query
 * result.
 */
package com.taobao.taopai.business.image.album.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.taobao.taopai.business.image.album.entities.MediaAlbums;

/**
 * 图库数据加载器
 */
public final class AlbumCursorLoader extends CursorLoader {
    /**
     * 总条目数列名
     */
    public static final String COLUMN_COUNT = "count";

    /**
     * 查询全部数据Uri
     */
    @SuppressLint("InlinedApi")
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * 表字段
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            COLUMN_COUNT,
    };

    /**
     * COUNT(*) yields per-bucket counts because the selection strings below end in a GROUP BY on
     * the bucket id.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            "COUNT(*) AS " + COLUMN_COUNT
    };
    /**
     * 查询条件 图片视频
     */
    @SuppressLint("InlinedApi")
    private final static String SELECTION = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? MediaStore.Images.Media.SIZE + ">0) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID :
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + "OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" +
                    " AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID;

    /**
     * 查询条件 只有图片或只有视频
     */
    @SuppressLint("InlinedApi")
    private final static String SELECTION_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Images.ImageColumns.BUCKET_ID;

    /**
     * 查询参数 Android 9.0及以下查询 图片视频
     */
    private static final String[] SELECTION_ARGS_9 = new String[]{
    };
    /**
     * 查询参数 图片视频
     */
    @SuppressLint("InlinedApi")
    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * 查询参数 只有图片
     */
    @SuppressLint("InlinedApi")
    private final static String[] SELECTION_IMAGE_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
    };

    /**
     * 查询参数 只有视频
     */
    @SuppressLint("InlinedApi")
    private final static String[] SELECTION_VIDEO_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * 排序
     */
    final static String SORT = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";

    /**
     * 构造函数
     *
     * @param context Context
     */
    public AlbumCursorLoader(Context context, int mediaType) {
        // Media type 3 uses the combined selection, which on Android 9 and lower filters only by
        // size with no arguments and on later versions matches image or video; 2 passes the video
        // argument and any other value the image argument to the single-type selection. Each
        // selection closes the parenthesis the provider wraps around it and appends GROUP BY
        // bucket id, so every returned row is one bucket.
        super(context, QUERY_URI, PROJECTION, mediaType == 3 ? SELECTION : SELECTION_SINGLE_MEDIA_TYPE,
                mediaType == 3 ?
                        (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ? SELECTION_ARGS_9 : SELECTION_ARGS) :
                        mediaType == 2 ? SELECTION_VIDEO_ARGS : SELECTION_IMAGE_ARGS,
                SORT);
    }

    @Override
    public Cursor loadInBackground() {
        final Cursor result = super.loadInBackground();
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        int count = 0;
        String data = null;
        if (null != result) {
            while (result.moveToNext()) {
                // Adds up the per-bucket counts, so buckets of 5 and 3 items give an All count of
                // 8.
                int index = result.getColumnIndex(COLUMN_COUNT);
                count += result.getInt(index);
            }
            // The first row's path becomes the cover of the All row; with no rows, the cover stays
            // null and the count stays 0.
            if (result.moveToFirst()) {
                int indexOfData = result.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                data = result.getString(indexOfData);
            }
        }
        // The All row puts the all-bucket id in both the id and bucket columns so it can be told
        // apart from real buckets.
        String[] columnValues = {
                MediaAlbums.All_BUCKET_ID,
                MediaAlbums.All_BUCKET_ID,
                "All", data, String.valueOf(count)
        };
        cursor.addRow(columnValues);
        Cursor[] cursors = new Cursor[]{cursor, result};
        return new MergeCursor(cursors);
    }
}
