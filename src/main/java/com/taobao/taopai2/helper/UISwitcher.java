package com.taobao.taopai2.helper;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * The message version of the pages: the message business line, in its blue theme, gets the new
 * gallery, image and record screens.
 */
public final class UISwitcher {

    public static boolean isNewUi(TaopaiParams params) {
        return params != null && ("message".equals(params.bizLine) || "im_blue".equals(params.theme));
    }

    public static boolean isEnableRecordNewUi(TaopaiParams params) {
        return isNewUi(params);
    }
}
