package com.taobao.taopai.material.request.materialfile;

import android.content.Context;
import android.net.Uri;

import com.taobao.taopai.material.download.MaterialDownloadTask;
import com.taobao.taopai.material.filecache.PathConfig;

import java.io.File;

/**
 * Gets a material's file into the file cache, one folder for each material and resolution. A
 * folder that is already there answers at once; else the file is downloaded into it, and a zip is
 * unpacked there.
 */
public class MaterialFileBusiness {
    private final Context mContext;
    private final MaterialFileParams mParams;
    private final IMaterialFileListener mListener;

    public MaterialFileBusiness(Context context, MaterialFileParams params, IMaterialFileListener listener) {
        mContext = context;
        mParams = params;
        mListener = listener;
    }

    public void execute() {
        String id = mParams.getTid();
        File dir = new File(PathConfig.getCacheDir(mContext, "material"), id + "_" + mParams.getResolution());
        String[] files = dir.list();
        if (mParams.isUseCache() && files != null && files.length > 0) {
            mListener.onSuccess(id, dir.getPath());
            return;
        }
        dir.mkdirs();
        String name = Uri.parse(mParams.getUrl()).getLastPathSegment();
        boolean zip = name != null && name.endsWith(".zip");
        File target = zip ? new File(dir.getPath() + ".zip") : new File(dir, name);
        new MaterialDownloadTask(mParams.getUrl(), target, zip ? dir : null, new MaterialDownloadTask.Listener() {
            @Override
            public void onProgress(int percent) {
                mListener.onProgress(id, percent);
            }

            @Override
            public void onSuccess(File file) {
                mListener.onSuccess(id, dir.getPath());
            }

            @Override
            public void onFail(String code, String message) {
                mListener.onFail(id, code, message);
            }
        }).start();
    }
}
