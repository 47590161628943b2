/*
 * Builds the label for the finish button, optionally with the current selection count folded in
 * through String.format.
 */
package com.taobao.taopai2.album;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;

public final class AlbumHelper {
    public static String getFinishButtonText(Context context, TaopaiParams taopaiParams, int number) {
        String text;
        // A null or empty custom text falls back to the default send string.
        if (TextUtils.isEmpty(taopaiParams.finishButtonText)) {
            text = context.getResources().getString(R.string.taopai_gallery_send);
        } else {
            text = taopaiParams.finishButtonText;
        }
        if (number <= 0) {
            return text;
        }
        // The count suffix is appended to whichever base text was chosen and the joined string
        // becomes the format pattern, so the custom text is parsed by String.format as well; a
        // count of zero or below skips this and returns the base text unchanged.
        text = text +
                context.getResources().getString(R.string.taopai_gallery_send_with_number);
        return String.format(text, number);
    }
}
