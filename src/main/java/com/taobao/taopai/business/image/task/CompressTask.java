/*
 * Prepares one picked image for preview on a background thread, and returns an Image that carries
 * the path, sequence and id of the given MediaBean. GIFs, when the config supports them, are
 * passed through unchanged. So are images that already fit the device bitmap size, have a
 * supported mime type and have no EXIF rotation. Any other image is decoded at a power-of-two
 * sample size, rotated upright and saved as a new JPEG. Every path out of doInBackground goes
 * through supportAndroidQ_CopyImage, which on Android Q and later replaces the path with a copy in
 * the app's cache directory.
 */
package com.taobao.taopai.business.image.task;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.taobao.taopai.android.os.BuildCompat;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai.business.image.util.Utils;
import com.taobao.taopai.business.util.IOUtil;
import com.taobao.taopai.utils.TpPathHelper;
import com.taobao.taopai2.album.bean.MediaBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 *
 * 1.如果是gif图 则不做压缩
 * 2.如果像素大于某个值 或 格式不是目标格式，将压缩（压缩包括 格式转换 和 缩放）
 * 3.否则，不压缩
 */
public class CompressTask extends AsyncTask {

    /**
     * Used for the size lookup, the content resolver, the cache directory and the output file
     * paths.
     */
    private Context mContext;
    /**
     * Read once from the Pissarro singleton when the task is built, so later config changes don't
     * reach a task that already exists.
     */
    private Config mConfig;

    public CompressTask(Context context) {
        mContext = context;
        mConfig = Pissarro.instance().getConfig();
    }

    @Override
    protected final Object doInBackground(Object[] objs) {

        // Only the first parameter is read, and it must be a MediaBean; any other elements are
        // ignored.
        MediaBean media = (MediaBean)objs[0];
        // 选择的图片的路径
        String path = media.getPath();
        Image image = new Image();
        image.setPath(path);
        image.setSequence(media.getSequence());
        image.id = "" + media.getId();

        // EXIF rotation of the source. It decides whether the image can be passed through, and it
        // is later given to Matrix.setRotate, which takes degrees.
        int degree = Utils.readExifInterface(path);

        // 对于gif，不用压缩处理
        if(mConfig.isSupportGif()  && hasGif(media)){
            return supportAndroidQ_CopyImage(image);
        }


        // 否则，根据设备分辨率处理
        BitmapSize size = BitmapSizeUtil.getSize(mContext);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, which the size check and the sample-size loop read.
        BitmapFactory.decodeFile(path, opts);

        // All three conditions must hold for the original file to be kept. A small image that is
        // sideways or in an unsupported format still gets re-encoded, at sample size 1.
        if (opts.outWidth <= size.getWidth() && opts.outHeight <= size.getHeight() // 比预览要求的分辨率小
                && isSupport(media) // 支持的格式
                && degree == 0){ // 顺正

            return supportAndroidQ_CopyImage(image);
        }

        int w_screen = size.getWidth();
        int h_screen = size.getHeight();
        int rawWidth = opts.outWidth;
        int rawHeight = opts.outHeight;
        int sampleSize = 1;

        if (rawHeight > h_screen || rawWidth > w_screen){
            // Doubles the sample size until both scaled sides fit. For example, a 4000x3000 source
            // and a 1080x1920 limit go 1 → 2 (2000 > 1080) → 4 (1000 and 750 both fit), giving 4.
            while (rawHeight / sampleSize > h_screen || rawWidth / sampleSize > w_screen) {
                sampleSize *= 2;
            }
        }

        // Switching inJustDecodeBounds back off makes the second decode return real pixels at the
        // chosen sample size.
        opts.inSampleSize = sampleSize;
        opts.inJustDecodeBounds = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            // A failed decode keeps the original path but still goes through the Q copy.
            if (bitmap == null) {
                return supportAndroidQ_CopyImage(image);
            }
            // 纠正保持的方向
            if (degree != 0) {
                Matrix m = new Matrix();
                m.reset();
                m.setRotate(degree); // 旋转
                // Creates a new rotated bitmap from the decoded one; a 90 or 270 degree turn swaps
                // its width and height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            // The long and int are added as numbers before ".jpg" is appended, so the file name is
            // the numeric sum of the time and this task's hash code.
            String newPath = TpPathHelper.getImageFilePath( mContext,  + System.currentTimeMillis() + hashCode() + ".jpg");
            BitmapLoadUtils.saveBitmapToFile(bitmap, newPath, 100);
            image.setPath(newPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return supportAndroidQ_CopyImage(image);
    }

    /**
     * 文件Copy一份到应用私有目录
     */
    private Image supportAndroidQ_CopyImage(Image originImage){

        // Below Q the image is returned with its current path, whether original or re-encoded.
        if(!BuildCompat.isAtLeastQ()){
            return originImage;
        }

        AssetFileDescriptor assetFileDescriptor = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        File targetFile = null;

        try {
            // Opens the current path, parsed as a Uri, through the content resolver. Any failure
            // in the copy sends the caller the image with its path unchanged.
            assetFileDescriptor = mContext.getContentResolver().openAssetFileDescriptor(Uri.parse(originImage.getPath()), "r");

            // The time plus a random UUID makes each copy a distinct file in the q_copy subfolder
            // of the cache.
            targetFile = new File(mContext.getCacheDir(),"q_copy/"+ System.currentTimeMillis() + "_" + UUID.randomUUID());

            // Creates the q_copy folder the first time; the result is not checked, and a missing
            // folder makes the output stream fail into the catch.
            targetFile.getParentFile().mkdirs();

            ParcelFileDescriptor parcelFileDescriptor = assetFileDescriptor.getParcelFileDescriptor();

            fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            fileOutputStream = new FileOutputStream(targetFile);
            IOUtil.copy(fileInputStream,fileOutputStream);


        } catch (Throwable e) {
            e.toString();
            return originImage;
        }finally {
            // The nested finally blocks make each close run even if an earlier close throws. A
            // failed close also returns the image with its path unchanged.
            try {
                try {
                    if(fileOutputStream != null){
                        fileOutputStream.close();
                    }
                } finally {
                    try {
                        if(fileInputStream != null){
                            fileInputStream.close();
                        }
                    } finally {
                        if(assetFileDescriptor != null){
                            assetFileDescriptor.close();
                        }
                    }
                }
            }catch (Throwable e){
                e.toString();
                return originImage;
            }
        }

        // Reached only when the copy and every close succeeded.
        originImage.setPath(targetFile.getAbsolutePath());

        return originImage;
    }

    /**
     * 是否有动图
     */
    private boolean hasGif(MediaBean media){
        // Case-insensitive substring test for "gif" on the mime type; an empty or null mime type
        // gives false.
        boolean result = false;
        String mimeType = media.getMimeType();
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.toLowerCase().contains("gif")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 是支持的图片格式么
     */
    private boolean isSupport(MediaBean media){
        // True when the lowercased mime type contains any entry of MimeTypeCompat.SUPPORT_TYPE.
        // The loop stops at the first match, and an empty or null mime type gives false.
        boolean result = false;
        String mimeType = media.getMimeType();
        if (!TextUtils.isEmpty(mimeType)) {
            // 支持的格式
            String[] fits = MimeTypeCompat.SUPPORT_TYPE;
            for (String fit : fits) {
                if (mimeType.toLowerCase().contains(fit)) {
                    result = true;
                    break;
                }
            }
        }

        return  result;
    }

}
