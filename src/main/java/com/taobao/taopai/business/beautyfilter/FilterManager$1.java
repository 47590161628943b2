/*
 * Receives the outcome of a material file download for one filter URL, on behalf of the
 * FilterManager it was created with. A successful download with a non-empty local path is handed
 * back, as a File together with the original URL, to FilterManager._access$000. Failures and empty
 * paths are only logged, and progress events are ignored.
 */
package com.taobao.taopai.business.beautyfilter;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;

import java.io.File;

final class FilterManager$1 implements IMaterialFileListener {
    final FilterManager filterManager;
    final String url;

    FilterManager$1(FilterManager filterManager, String url) {
        this.filterManager = filterManager;
        this.url = url;
    }

    @Override
    public final void onFail(String id, String errorCode, String errorMessage) {
        TLog.loge("Taopai", "FilterManager", "downloadFilter Fail " + errorCode + "|" + errorMessage);
    }

    @Override
    public final void onProgress(String id, int progress) {
    }

    @Override
    public final void onSuccess(String id, String path) {
        if(!TextUtils.isEmpty(path)) {
            FilterManager._access$000(this.filterManager, new File(path), this.url);
            return;
        }

        Log.e("FilterManager", "downloadFilter Fail, path is null", null);
    }
}
