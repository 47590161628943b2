/*
 * A test content provider under the MediaStore authority, backed by a static list of rows. Each
 * call to add writes a one-colour JPEG under the app's external files dir and puts its row at the
 * front, so queries list the newest image first. install clears the list and registers the
 * provider; it has to run before add in every test, because the static rows outlive a test. query
 * filters rows by an id at the end of the uri and by a bucket id in the selection, and openFile
 * opens the file of the row whose id the uri ends in.
 */
package com.taobao.taopai.business.image;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.alimm.Maigc.Android.ReadOnlyProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore for tests: images made here are real JPEG files, listed newest first by the provider
 * of authority "media", which also opens them by their content uri.
 */
public final class MediaStoreImages extends ReadOnlyProvider {

    /**
     * Same order as the values of each row written by add; query maps projection columns to row
     * values by their index here.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
    /**
     * Static, so rows survive from one test to the next until install clears them; index 0 always
     * holds the newest image.
     */
    private static final List<Object[]> ROWS = new ArrayList<>();

    /** Registers the provider with no images. */
    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /** Makes a width x height JPEG of one colour in the album and returns its file. */
    public static File add(String album, int width, int height, int color) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), album);
        dir.mkdirs();
        // Ids run 1, 2, 3 in order of adding, and uri(n) relies on that: after install, the third
        // add gets id 3 and the file IMG_3.jpg.
        long id = ROWS.size() + 1;
        File file = new File(dir, "IMG_" + id + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Inserted at index 0 so iteration yields the newest first. The bucket id is the album
        // name's hashCode, so images of one album share it, and both dates are 1000 + id, rising
        // with each add.
        ROWS.add(0, new Object[]{id, file.getAbsolutePath(), album, album.hashCode(), 1000 + id, 1000 + id,
                "image/jpeg", width, height, file.length(), file.getName(), 0});
        return file;
    }

    /** The content uri of the n-th image made (from 1). */
    public static Uri uri(long n) {
        // Appends n to the external images uri, e.g. uri(2) ends in /2, which query and openFile
        // read back as the row id.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n);
    }

    /**
     * Red images, for tests that care only about size, album and order.
     */
    public static File add(String album, int width, int height) throws Exception {
        return add(album, width, height, Color.RED);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection returns every column in COLUMNS order.
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        // a folder's query asks for its bucket id in the last argument
        String bucket = selection != null && selection.contains(MediaStore.Images.Media.BUCKET_ID + "=?")
                ? selectionArgs[selectionArgs.length - 1] : null;
        // Keeps the rows that match a numeric id in the uri and, when a bucket was asked for,
        // whose bucket id as a string equals it; with no selection and no id, every row is listed,
        // newest first.
        for (Object[] row : ROWS) {
            if (isImage(uri, row) && (bucket == null || bucket.equals(String.valueOf(row[3])))) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Columns that COLUMNS does not name come back as null rather than failing the
                    // query.
                    int index = java.util.Arrays.asList(COLUMNS).indexOf(columns[i]);
                    values[i] = index < 0 ? null : row[index];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    private static boolean isImage(Uri uri, Object[] row) {
        String last = uri.getLastPathSegment();
        // A uri that does not end in digits, such as the whole table, matches every row; one that
        // ends in an id matches just that row.
        return last == null || !last.matches("\\d+") || Long.parseLong(last) == (Long) row[0];
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        for (Object[] row : ROWS) {
            // parseId reads the trailing number; a uri with no matching row falls through to
            // FileNotFoundException.
            if ((Long) row[0] == ContentUris.parseId(uri)) {
                return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports JPEG, which matches the files since add writes only JPEGs.
        return "image/jpeg";
    }

}
