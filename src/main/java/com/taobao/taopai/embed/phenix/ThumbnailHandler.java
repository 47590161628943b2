/*
 * Serves thumbnail bytes to the Phenix loader for "taopai-thumb" URIs. isSupported matches the
 * scheme, and handleScheme calls readThumbnail, turning non-IO failures into IOException.
 * readThumbnail reads the media type, id and kind from the URI. Below Android Q it first streams a
 * stored thumbnail row from MediaStore; otherwise, or if that is missing or unreadable, it asks
 * MediaStore to generate a bitmap. It then prefers a newly stored row, or else JPEG-encodes the
 * bitmap.
 */
package com.taobao.taopai.embed.phenix;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.LocalSchemeHandler;
import com.taobao.taopai.android.os.BuildCompat;
import com.taobao.taopai.business.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ThumbnailHandler implements LocalSchemeHandler {
    public static final String SCHEME = "taopai-thumb";

    /**
     * Only the row id is needed, to build the content URI of the thumbnail file.
     */
    private static final String[] PROJECTION = new String[] {
            BaseColumns._ID
    };

    private final Context context;

    public ThumbnailHandler(Context context) {
        this.context = context;
    }

    /**
     * Returns the _ID of the first thumbnail row whose media id column equals mediaId, or
     * Long.MIN_VALUE when there is none; the cursor is closed on every path.
     */
    private static long findThumbnail(ContentResolver resolver, Uri uri, String columnName, long mediaId) {
        final String where = columnName + " = ?";
        final String bindArgs[] = new String[] {
                String.valueOf(mediaId),
        };
        Cursor cursor = resolver.query(uri, PROJECTION, where, bindArgs, null);
        try {
            int idCol = cursor.getColumnIndexOrThrow(BaseColumns._ID);
            if (cursor.moveToNext()) {
                return cursor.getLong(idCol);
            } else {
                return Long.MIN_VALUE;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Uri format: taopai-thumb:///{mediaType}/{mediaId}?kind={kind},
     * where media type 1 is a video and 2 an image.
     */
    private byte[] readThumbnail(String imageUri) throws Exception {
        Uri parsedUri = Uri.parse(imageUri);
        List<String> pathSegments = parsedUri.getPathSegments();
        // Segment 0 is the media type and segment 1 the id; missing or non-numeric segments throw
        // here and reach the caller as IOException.
        long mediaId = Long.parseLong(pathSegments.get(1));
        int mediaType = Integer.parseInt(pathSegments.get(0));

        final Uri localUri;
        final String mediaIdColumnName;
        switch (mediaType) {
            case 1: {
                localUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                mediaIdColumnName = MediaStore.Video.Thumbnails.VIDEO_ID;
                break;
            }
            case 2: {
                localUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
                mediaIdColumnName = MediaStore.Images.Thumbnails.IMAGE_ID;
                break;
            }
            default: {
                throw new IllegalArgumentException("invalid media type: " + mediaType);
            }
        }

        String kindValue = parsedUri.getQueryParameter("kind");
        int kind;
        if (null != kindValue) {
            kind = Integer.parseInt(kindValue);
        } else {
            // With no kind parameter the mini thumbnail kind is used.
            kind = MediaStore.Images.Thumbnails.MINI_KIND;
        }

        ContentResolver resolver = context.getContentResolver();

        final boolean hasThumbnail;
        // From Android Q on, the thumbnail-table lookups are skipped and only the bitmap
        // generation path is used.
        if (BuildCompat.isAtLeastQ()) {
            hasThumbnail = false;
        } else {
            hasThumbnail = true;
        }

        long thumbnailId = Long.MIN_VALUE;
        if (hasThumbnail) {
            thumbnailId = findThumbnail(resolver, localUri, mediaIdColumnName, mediaId);
            if (Long.MIN_VALUE != thumbnailId) {
                Uri uri = ContentUris.withAppendedId(localUri, thumbnailId);
                try (InputStream ins = resolver.openInputStream(uri)) {
                    ByteArrayOutputStream outs = new ByteArrayOutputStream();
                    IOUtil.copy(ins, outs);
                    return outs.toByteArray();
                } catch (IOException ignore) {
                    // A stored row that cannot be read is treated like a missing one, so
                    // generation is tried next.
                    thumbnailId = Long.MIN_VALUE;
                }
            }
        }

        Bitmap bitmap = null;
        if (Long.MIN_VALUE == thumbnailId) {
            switch (mediaType) {
                case 1: {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, mediaId, kind, null);
                    break;
                }
                case 2: {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, mediaId, kind, null);
                    break;
                }
            }
            // Generating the bitmap may have stored a thumbnail row, so the table is queried again
            // to prefer the stored file over re-encoding.
            if (null != bitmap && hasThumbnail) {
                thumbnailId = findThumbnail(resolver, localUri, mediaIdColumnName, mediaId);
            }
        }

        if (Long.MIN_VALUE != thumbnailId) {
            if (null != bitmap) {
                // The stored file replaces the bitmap, so the bitmap is recycled at once.
                bitmap.recycle();
                bitmap = null;
            }

            Uri uri = ContentUris.withAppendedId(localUri, thumbnailId);
            // Unlike the first attempt, read failures here propagate to the caller instead of
            // falling back to the bitmap.
            try (InputStream ins = resolver.openInputStream(uri)) {
                ByteArrayOutputStream outs = new ByteArrayOutputStream();
                IOUtil.copy(ins, outs);
                return outs.toByteArray();
            }
        }

        if (null != bitmap) {
            try {
                ByteArrayOutputStream outs = new ByteArrayOutputStream();
                // JPEG at quality 100; the bitmap is recycled in finally even if compression
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outs);
                return outs.toByteArray();
            } finally {
                bitmap.recycle();
                bitmap = null;
            }
        }

        // Reached when neither a stored row nor a generated bitmap exists; as an IOException it
        // passes through handleScheme unchanged.
        throw new FileNotFoundException();
    }

    @Override
    public ResponseData handleScheme(String url) throws IOException {
        final byte[] bytes;
        try {
            bytes = readThumbnail(url);
        } catch (IOException ex) {
            // IOExceptions are rethrown as they are, so their type is kept for the loader.
            throw ex;
        } catch (Exception ex) {
            throw new IOException(ex);
        }
        return new ResponseData(bytes, bytes.length);
    }

    @Override
    public boolean isSupported(String url) {
        try {
            // Parse failures yield false rather than an exception; only an exact scheme match is
            // accepted.
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            return SCHEME.equals(scheme);
        } catch (Exception ignored) {
            return false;
        }
    }
}
