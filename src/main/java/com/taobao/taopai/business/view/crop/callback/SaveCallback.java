package com.taobao.taopai.business.view.crop.callback;

import android.net.Uri;

/**
 * Told when the cropped image is written, or fails to be.
 */
public interface SaveCallback extends Callback {
    void onSuccess(Uri outputUri);
}
