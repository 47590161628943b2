/*
 * Copies picked album media into the app cache directory and points each bean's path at the copy.
 * isNeedCopy allows this only when the app targets SDK 33 or higher and two remote switches are
 * on. syncCopy runs copyMedia for each item, and checkCopy runs syncCopy on a pool thread and
 * reports the outcome on the UI thread through ICopyCallback. copyMedia reads the source through a
 * MediaStore content URI built from the bean's id, names the copy by path hash and file name, and
 * reuses a copy that already exists.
 */
package com.taobao.taopai2.album;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.ut.UTStatHelper;
import com.taobao.taopai.util.FileUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TpPathHelper;
import com.taobao.taopai2.album.bean.MediaBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;

public final class MediaCopyHandler {
    public static boolean isNeedCopy(){
        // 仅当应用 targetSdkVersion >= 33 时拷贝
        boolean isCopy = Globals.getApplication() != null
                && Globals.getApplication().getApplicationInfo().targetSdkVersion >= 33;

        // All three conditions must hold; a missing application object disables copying.
        return isCopy && OrangeUtil.isInCopySandBoxAndroidWhiteList() && OrangeUtil.isInCopySandBoxDirectly();
    }

    public static boolean syncCopy(Context context , List<MediaBean> list){
        boolean result = true;
        for(MediaBean bean : list){
            // Because && short-circuits, once one copy fails copyMedia is not called for the rest,
            // and those beans keep their original paths.
            result = result && copyMedia(context,bean);
        }
        TLog.loge("Taopai", "TpLog", "syncCopy result " + (result ? "1":"0"));

        return result;
    }

    public static void checkCopy(Context context, List<MediaBean> list , final ICopyCallback callback){
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The list is walked on the background thread, so callers should not change it
                // until the callback fires.
                final boolean isSuccess = syncCopy(context,list);
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is called without a null check and must be non-null.
                        if(isSuccess){
                            callback.onSuccess();
                        }else{
                            callback.onFail();
                        }

                    }
                });
            }
        });
    }

    public static boolean copyMedia(Context context ,MediaBean bean ){
        String mixCachePath = PathConfig.getTaopaiBaseCachePath(context);
        // An empty path, a missing cache root or a path already inside the cache counts as success
        // with no copy made.
        if(TextUtils.isEmpty(bean.getPath()) || null == mixCachePath || bean.getPath().startsWith(mixCachePath)){
            return true;
        }
        long start = SystemClock.elapsedRealtime();
        String path = bean.getPath();
        // 取路径最后一个 "/" 之后的文件名
        String simpleFileName = "";
        if (!TextUtils.isEmpty(path)) {
            int lastIndexOf = path.lastIndexOf("/");
            if (lastIndexOf != -1) {
                // For example "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no slash leaves the
                // name empty.
                simpleFileName = path.substring(lastIndexOf + 1);
            }
        }
        // Prefixing the full path's hash keeps same-named files from different folders apart, e.g.
        // "12345_a.jpg".
        String hashPath = bean.getPath().hashCode() + "_" + simpleFileName;
        String targetPath = PathConfig.getTaopaiBaseCachePath(context) + "target33_cache";
        TpPathHelper.createDirIfNeed(targetPath);
        targetPath += File.separator + hashPath;
        Uri originUri = null;
        try {
            // The bean's video flag selects the video or the image collection for its id; a
            // failure here is reported and leaves originUri null, which leads to the failure
            // branch.
            originUri = bean.isVideo() ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,bean.getId()):ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,bean.getId());
        } catch (Exception e) {
            //通过id获取uri失败
            UTStatHelper.custom("Tixel", null,"get_uri_error",e.getMessage());
        }
        boolean isSuccess = true;
        if(TextUtils.isEmpty(targetPath) || originUri == null ){
            isSuccess = false;
            // 入参空
            TLog.loge("Taopai", "album copy fail ,  " + (originUri == null ? " originUri is null":"path is null") );
            UTStatHelper.custom("Tixel", null,"target33_copy_file","error","params null");
        }else{
            // Failed copies are deleted below, so a file already present is taken as a finished
            // copy and reused without reading the source.
            if(new File(targetPath).exists()){
                TLog.loge("Taopai", "album copy success ,use cache , path = " + targetPath);
            }else{
                FileChannel fileChannelInput = null;
                FileChannel fileChannelOutput = null;
                ParcelFileDescriptor pfd = null;
                try {
                    pfd = context.getContentResolver().openFileDescriptor(originUri,"r");
                    fileChannelInput = new FileInputStream(pfd.getFileDescriptor()).getChannel();
                    fileChannelOutput = new FileOutputStream(new File(targetPath)).getChannel();
                    //copy

                    fileChannelOutput.transferFrom(fileChannelInput,0,fileChannelInput.size());
                    pfd.close();
                } catch (Exception e) {
                    TLog.loge("Taopai", "album copy error " + e.getMessage() + ", path = " + targetPath);
                    UTStatHelper.custom("Tixel", null,"target33_copy_file","error",e.getMessage());
                    isSuccess = false;
                }finally {
                    FileUtil.close(fileChannelInput);
                    FileUtil.close(fileChannelOutput);
                    FileUtil.close(pfd);
                    // The partial output is removed so that a later call does not reuse it as a
                    // cached copy.
                    if (!isSuccess) {
                        new File(targetPath).delete();
                    }
                }
            }
        }
        if(isSuccess){
            // The bean path changes only on success, including a cache hit, so a failed bean still
            // points at its source.
            bean.setPath(targetPath);
        }
        HashMap<String,String> args = new HashMap<>();
        // The reported time covers the whole call, cache hits and failures included.
        args.put("time",String.valueOf(SystemClock.elapsedRealtime() - start));
        UTStatHelper.custom("Tixel", args,"copy_result",isSuccess ? "1":"0");
        return isSuccess;
    }

    public interface ICopyCallback{
        void onSuccess();
        void onFail();
    }
}
