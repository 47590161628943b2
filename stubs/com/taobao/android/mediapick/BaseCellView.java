// Stand-in for the media pick library (com.taobao.android.mediapick): one cell of a pick grid, made by the client
// from its registered class.
package com.taobao.android.mediapick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;

public abstract class BaseCellView {
    protected final ThumbnailLoader mThumbnailLoader = new ThumbnailLoader();
    /** The client whose grid shows this cell. */
    protected IMediaPickClient mClient;

    protected abstract View onCreateView$1(Activity activity);

    protected abstract void onBindView(Media media, boolean isPicked);

    /** The view that picks and unpicks the media when tapped. */
    protected abstract View getPickView();

    /** Shows a small bitmap of an image, or a video's first frame, decoded off the main thread. */
    public static final class ThumbnailLoader {
        private static final int SIZE = 256;

        public void load(Media media, ImageView view) {
            view.setImageDrawable(null);
            if (!(media instanceof LocalMedia) || ((LocalMedia) media).path == null) {
                return;
            }
            LocalMedia local = (LocalMedia) media;
            view.setTag(local.path);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                Bitmap bitmap = local.mediaType == 3 ? frame(local.path) : decode(local.path);
                view.post(() -> {
                    if (bitmap != null && local.path.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                });
            });
        }

        private static Bitmap decode(String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= SIZE
                    && options.outHeight / (options.inSampleSize * 2) >= SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        }

        private static Bitmap frame(String path) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                return retriever.getFrameAtTime(0);
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to free
                }
            }
        }
    }
}
