/*
 * Checks that MediaCopyHandler copies a MediaStore image into the taopai cache through a content
 * provider and rewrites the bean's path to the copy. Copying the same bean again succeeds and
 * keeps that path. In a batch, an id the store can't open makes the batch fail and leaves that
 * bean's path as it was. The nested Media provider is registered under the MediaStore authority
 * and serves image id 7 from a four-byte file the test writes.
 */
package com.taobao.taopai2.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.alimm.Maigc.Android.ReadOnlyProvider;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai2.album.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaCopyHandlerTest {

    /** MediaStore's image 7, whose content is the file shared.jpg. */
    public static final class Media extends ReadOnlyProvider {
        /**
         * Set by the test before the provider is built, and read on each openFile.
         */
        static File file;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Any URI other than external image 7 throws FileNotFoundException, which is how id 8
            // fails below.
            if (!uri.equals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7))) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

    }

    private static MediaBean image(long id, String path) {
        MediaBean bean = new MediaBean();
        bean.setId(id);
        bean.setPath(path);
        return bean;
    }

    @Test
    public void mediaIsCopiedFromTheStoreIntoTheCacheOnceAndAMissingOneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Media.file = new File(app.getFilesDir(), "shared.jpg");
        // These four bytes are compared byte for byte with the copy.
        Files.write(Media.file.toPath(), new byte[]{1, 2, 3, 4});
        // Registering under MediaStore.AUTHORITY routes the handler's content resolver opens to
        // this provider.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);

        MediaBean bean = image(7, "/storage/emulated/0/DCIM/Camera/shared.jpg");
        assertTrue(MediaCopyHandler.copyMedia(app, bean));
        String copy = bean.getPath();
        // The copy lives under the taopai base cache path, inside "target33_cache".
        assertTrue(copy.startsWith(PathConfig.getTaopaiBaseCachePath(app) + "target33_cache"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(new File(copy).toPath()));
        // A second call on a bean that already points at its copy still returns true and keeps the
        // same path.
        assertTrue(MediaCopyHandler.copyMedia(app, bean));
        assertEquals(copy, bean.getPath());

        MediaBean gone = image(8, "/storage/emulated/0/DCIM/Camera/gone.jpg");
        // The batch returns false because id 8 can't be opened, even though id 7 in the same list
        // could be.
        assertFalse(MediaCopyHandler.syncCopy(app, java.util.Arrays.asList(gone, image(7, "/sdcard/b/shared.jpg"))));
        // A bean whose copy failed keeps its original store path.
        assertEquals("/storage/emulated/0/DCIM/Camera/gone.jpg", gone.getPath());
    }
}
