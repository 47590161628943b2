/*
 * Copies the platform's nested class path and signatures for image and video thumbnails, so a
 * caller switches to these classes by changing only its import.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.provider;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Wraps the media store's thumbnail reads; each hands on to Android.
 */
public class MediaStore {
    public static class Images {
        public static class Thumbnails {
            /**
             * The arguments pass unchanged to the platform's image reader, and its Bitmap or null
             * comes back as is.
             */
            public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options) {
                return android.provider.MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
            }
        }
    }

    public static class Video {
        public static class Thumbnails {
            /**
             * Works like the image reader, but reads the video thumbnail store.
             */
            public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options) {
                return android.provider.MediaStore.Video.Thumbnails.getThumbnail(cr, origId, kind, options);
            }
        }
    }
}
