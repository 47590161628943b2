/*
 * Opens the system image chooser once media permission is granted, turns the returned URIs into
 * MediaImage entries and hands them to the next page through TPControllerManager. The caller runs
 * launch() first and then passes the activity result to onImagePickerResult. The next page is
 * picked from the TaopaiParams in the activity's extras. Three behaviour switches are read once
 * from OrangeUtil in the constructor and stay fixed for this launcher.
 */
package com.taobao.taopai.business.image.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.TpPermissionUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public final class FallbackImagePickerLauncher {
    /**
     * Used both as the context for content queries and as the page that finishes when nothing
     * usable was picked.
     */
    final Activity activity;
    private final int maxCount;
    private Tracker tracker;


    private final boolean requiresImageSize;
    private final boolean preferFilePath;
    private final boolean useActionGetContent;

    public FallbackImagePickerLauncher(Activity activity, int maxCount) {
        this.tracker = Trackers.TRACKER;
        this.requiresImageSize = OrangeUtil.getImageGalleryFallbackRequireImageSize();
        this.preferFilePath = OrangeUtil.getImageGalleryFallbackPreferFilePath();
        this.useActionGetContent = OrangeUtil.getImageGalleryFallbackUseActionGetContent();

        this.activity = activity;
        this.maxCount = maxCount;
    }

    /**
     * Reads the MediaStore DATA column of the first row to turn a content URI into a path. Query
     * errors are rethrown to the caller. A missing value, or a path that isn't a regular file, is
     * reported to the tracker and yields null.
     */
    private String getFilePath(Context context, Uri uri) throws Throwable {
        String returnValue = null;
        String projection[] = {MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = context.getContentResolver();
        try(Cursor cursor = contentResolver.query(uri, projection, null, null, null);) {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                returnValue = cursor.getString(index);
            }
        } catch (Throwable ex) {
            throw ex;
        }
        if (returnValue == null || !new File(returnValue).isFile()) {
            tracker.sendMessage("uri=" + uri + " path=" + returnValue);
            return null;
        }
        return returnValue;
    }

    @Nullable
    private MediaImage toImage(@NonNull Context context, @Nullable Uri uri, @Nullable String mimeType) {
        if (uri == null) {
            return null;
        }

        String filePath = null;
        // Failing to resolve a path is not fatal: the error is reported and the URI string is used
        // as the path instead.
        if (preferFilePath) {
            try {
                filePath = getFilePath(context, uri);
            } catch (Throwable e) {
                tracker.sendError(e);
            }
        }

        int width = 0, height = 0;
        // Both decodes set inJustDecodeBounds, so only the dimensions are read and no bitmap
        // pixels are allocated. A non-positive width or height counts as a failure.
        if (requiresImageSize) {
            BitmapFactory.Options options = null;
            if (filePath != null) {
                try {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, options);
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        options = null;
                    }
                } catch (Throwable e) {
                    tracker.sendError(e);
                    options = null;
                }
            }
            // Runs when there was no file path or the file decode failed, and reads the bounds
            // from the content stream instead.
            if (options == null) {
                try(InputStream stream = context.getContentResolver().openInputStream(uri);) {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(stream, null, options);
                    if (options.outWidth <= 0 || options.outHeight <= 0) {
                        options = null;
                    }
                } catch (Throwable e) {
                    tracker.sendError(e);
                    options = null;
                }
            }
            // Both sources failed, so the image is skipped rather than returned with unknown size.
            if (options == null) {
                return null;
            }
            width = options.outWidth;
            height = options.outHeight;
        }

        // A clip item has no MIME type of its own, so every clip-based image gets this default.
        if (mimeType == null) {
            mimeType = "image/jpeg";
        }

        // -1 - Long.MAX_VALUE is -9223372036854775808, which is Long.MIN_VALUE. Width and height
        // stay 0 when sizes aren't required.
        return new MediaImage(-1 - Long.MAX_VALUE, filePath == null ? uri.toString() : filePath, 0L, "", mimeType, width, height);
    }

    /**
     * takes no request code, so the caller must check for request code 1, used by launch(), before
     * forwarding. Any result other than RESULT_OK, or no usable image, finishes the activity.
     */
    public final void onImagePickerResult(int resultCode, Intent data) {
        ArrayList<MediaImage> images = null;

        if (Activity.RESULT_OK == resultCode) {
            final Activity context = this.activity;
            if (data != null) {
                ClipData clipData = data.getClipData();
                // A multi-select result arrives as ClipData. Items that have no URI, or that
                // toImage rejects, are skipped one by one.
                if (clipData != null) {
                    int clipItemCount = clipData.getItemCount();
                    for (int clipItemIndex = 0; clipItemIndex < clipItemCount; clipItemIndex += 1) {
                        ClipData.Item clipItem = clipData.getItemAt(clipItemIndex);
                        if (clipItem != null) {
                            Uri clipUri = clipItem.getUri();
                            if (clipUri != null) {
                                MediaImage image = toImage(context, clipUri, null);
                                if (image != null) {
                                    if (images == null) {
                                        images = new ArrayList<MediaImage>();
                                    }
                                    images.add(image);
                                }
                            }
                        }
                    }
                }
                // The single data URI, with the intent's own type, is tried only when no clip item
                // produced an image.
                if (images == null) {
                    MediaImage image = toImage(context, data.getData(), data.getType());
                    if (image != null) {
                        if (images == null) {
                            images = new ArrayList<MediaImage>();
                        }
                        images.add(image);
                    }
                }
            }
        }

        if (images == null || images.isEmpty()) {
            activity.finish();
            return;
        }

        // Keeps the first maxCount images and drops the rest from the end. For example, with
        // maxCount 9 and 12 picked, a toast is shown, three images are removed and nine stay. A
        // failing toast is only reported.
        if (images.size() > maxCount) {
            final int actualItemCount = images.size();
            final int maxSelectCount = maxCount;
            tracker.sendMessage("limit=" + maxSelectCount + " actual=" + actualItemCount);
            try {
                ToastUtil.toastShow(activity, R.string.taopai_toast_image_count_limit_exceeded, maxCount);
            } catch (Throwable tr) {
                tracker.sendError(tr);
            }
            while (images.size() > maxCount) {
                images.remove(images.size() - 1);
            }
        }

        // Falls back to an empty Bundle, so the lookup below gives a null TaopaiParams instead of
        // throwing.
        Bundle params = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            try {
                params = intent.getExtras();
            } catch (Throwable ignore) {
            }
        }
        if (params == null) {
            params = new Bundle();
        }
        TaopaiParams taopaiParams = (TaopaiParams) params.getSerializable("pissaro_taopai_param");

        String nextPageHref = "http://h5.m.taobao.com/taopai/imageedit.html";
        // Checked in order, so the degrade flag wins over the fitting-room scene, which wins over
        // the puzzle scene. With no params, the plain image-edit page is used.
        if (taopaiParams != null) {
            if (taopaiParams.isDegradeTaopai) {
                nextPageHref = "http://h5.m.taobao.com/taopai/degradeimageedit.html";
            } else if (taopaiParams.isOnionFittingRoomBizScene()) {
                nextPageHref = "http://h5.m.taobao.com/taopai/pose-photo-edit.html";
            } else if ("puzzle".equals(taopaiParams.uniSence)) {
                nextPageHref = "http://h5.m.taobao.com/unipublish/puzzle.html";
            }
        }
        Bundle bundle = new Bundle();
        // The params are passed on as they were, even when null.
        bundle.putSerializable("pissaro_taopai_param", taopaiParams);
        {
            // The paths keep the order of the images: the file path where one was resolved, else
            // the URI string.
            String[] picPath = new String[images.size()];
            for (int imageIndex = 0; imageIndex < images.size(); imageIndex += 1) {
                picPath[imageIndex] = images.get(imageIndex).getPath();
            }
            bundle.putStringArray("pic_path", picPath);
        }
        // The full MediaImage list is attached only when there are no params or when
        // toOtherBundle() is false. Otherwise the next page gets only the path array.
        if (taopaiParams == null || !taopaiParams.toOtherBundle()) {
            bundle.putParcelableArrayList("PREVIEW_CHECKED", images);
        }
        TPControllerManager.getInstance(activity).nextTo(nextPageHref, bundle);
    }

    public final void launch() {
        // The first Runnable runs when permission is granted and opens the chooser. The second
        // shows the rationale toast and closes the page.
        TpPermissionUtil.requestMediaPermissionWithPart(
                activity,
                new Runnable() {
                    @Override
                    public final void run() {
                        Intent intent;
                        // Both branches ask for multiple selection only when more than one image
                        // may be picked. Any excess from the picker is still trimmed in
                        // onImagePickerResult.
                        if (useActionGetContent) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            if (maxCount > 1) {
                                intent.putExtra(
                                        Intent.EXTRA_ALLOW_MULTIPLE,
                                        true
                                );
                            }
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            if (maxCount > 1) {
                                intent.putExtra(
                                        Intent.EXTRA_ALLOW_MULTIPLE,
                                        true
                                );
                            }
                        }
                        intent.setType("image/*");
                        // Asks the picker to offer only content already on the device.
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        Intent chooser = Intent.createChooser(
                                intent,
                                activity.getString(R.string.taopai_label_pick_image)
                        );
                        // The result for request code 1 is expected to be passed to
                        // onImagePickerResult.
                        activity.startActivityForResult(
                                chooser,
                                1
                        );
                    }
                },
                new Runnable() {
                    @Override
                    public final void run() {
                        ToastUtil.toastShow(activity, R.string.taopai_pissarro_album_rational_str);
                        activity.finish();
                    }
                }
        );
    }
}
