/*
 * Points Android media components and a muxer at the media described by a DefaultDataLocator,
 * which carries a file path, a Uri, a context and a mime. Each configure method tries the file
 * path first and falls back to the Uri, using the locator's context. The extractor variant adds a
 * device-specific step that resolves a Uri to a file path through the content resolver.
 * createMediaMuxer writes to the path when one is present, and otherwise opens the Uri for
 * writing.
 */
package com.taobao.tixel.android.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.util.PhoneUtils;
import com.taobao.tixel.logging.Log;

import java.io.File;
import java.io.IOException;

public final class MediaInterop {
    /**
     * A failing path is swallowed and the Uri is tried next. With neither set, the player is left
     * without a data source and no exception is thrown.
     */
    public static void configure(MediaPlayer mediaPlayer, DefaultDataLocator dataLocator) throws IOException {
        File path = dataLocator.path;
        if (null != path) {
            try {
                mediaPlayer.setDataSource(path.getAbsolutePath());
                return; // 成功了出口，就是这句return
            } catch (Exception e) {
                // ignore this failure
            }
        }

        Uri uri = dataLocator.uri;
        if (null != uri) {
            mediaPlayer.setDataSource(dataLocator.context, uri);
        }
    }

    public static void configure(MediaExtractor mediaExtractor, DefaultDataLocator dataLocator) throws IOException {
        {
            /**
             * 尝试使用file路径
             */
            File path = dataLocator.path;
            // setDataSourceByFilePath reports failure as false instead of throwing, so a bad path
            // falls through to the Uri.
            if (null != path &&
                setDataSourceByFilePath(mediaExtractor, path.getAbsolutePath())) {
                return;
            }
        }

        {
            /**
             * HuaWeiMate30上尝试把Uri转为file路径
             */
            Uri uri = dataLocator.uri;
            if (null != uri) {
                String finalPath = null;
                // Only when this PhoneUtils device check passes is the Uri converted. File Uris
                // give their path directly, and content Uris are queried for the MediaStore DATA
                // column.
                if (PhoneUtils.isHuaWeiMate30()) {
                    Context context = dataLocator.context;
                    if (null != context) {
                        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                            finalPath = uri.getPath();
                        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                            Cursor cursor = null;
                            try {
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                                // An empty cursor or a failed query leaves finalPath null, and the
                                // cursor is closed in finally either way.
                                if (cursor != null && cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    finalPath = cursor.getString(columnIndex);
                                }
                            } catch (Exception e) {
                                Log.e("UriUtils", null, e);
                            } finally {
                                if (null != cursor) {
                                    cursor.close();
                                }
                            }
                        }
                    }
                }

                // If no path was resolved, or opening it fails, the Uri goes to the extractor, and
                // any IOException from that call reaches the caller.
                if (!TextUtils.isEmpty(finalPath) &&
                    setDataSourceByFilePath(mediaExtractor, finalPath)) {
                    return;
                }
                mediaExtractor.setDataSource(dataLocator.context, uri, null);
                return;
            }
        }
    }

    /**
     * 设置相应的DataSource实现
     */
    private static boolean setDataSourceByFilePath(MediaExtractor extractor, String finalPath) {
        if (TextUtils.isEmpty(finalPath)) {
            return false;
        }
        try {
            extractor.setDataSource(finalPath);
        } catch (Exception e) {
            Log.e("MediaInterop", null, e);
            return false;
        }
        return true;
    }

    /**
     * With a path, the parent directory is created first; a failure there is only logged. Without
     * a path, the Uri is opened in write mode, and the muxer gets the locator's mime instead of a
     * file name.
     */
    public static MediaMuxer createMediaMuxer(DefaultDataLocator dataLocator, Tracker tracker, int mediaType) throws IOException {
        MediaMuxer mediaMuxer;
        File path = dataLocator.path;
        if (null != path) {
            File parent = path.getParentFile();
            parent.mkdirs();
            if (!parent.isDirectory()) {
                Log.fe("MediaInterop", "muxer output directory is not created: %s", parent.getAbsolutePath());
            }

            String pathName = dataLocator.path.getAbsolutePath();
            IOContext io = new IOContext(pathName, tracker, mediaType);
            mediaMuxer = new MediaMuxer(io, pathName, null, tracker, mediaType);
        } else {
            ParcelFileDescriptor parcelFileDescriptor = dataLocator.context.getContentResolver().openFileDescriptor(dataLocator.uri, "w");
            IOContext io = new IOContext(parcelFileDescriptor, tracker, mediaType);
            mediaMuxer = new MediaMuxer(io,null, dataLocator.mime, tracker, mediaType);
        }
        return mediaMuxer;
    }

    /**
     * Declares no IOException. A failing path falls back to the Uri inside the catch, and when
     * there is no Uri the failure is dropped silently.
     */
    public static void configure(MediaMetadataRetriever retriever, DefaultDataLocator dataLocator) {
        if (null != dataLocator.path) {
            try {
                retriever.setDataSource(dataLocator.path.getAbsolutePath());
                return;
            } catch (Exception e) {
                if (null != dataLocator.uri) {
                    retriever.setDataSource(dataLocator.context, dataLocator.uri);
                    return;
                }
            }
        }
        if (null != dataLocator.uri) {
            retriever.setDataSource(dataLocator.context, dataLocator.uri);
            return;
        }
    }
}
