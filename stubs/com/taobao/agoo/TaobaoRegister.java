// Stand-in for the agoo push SDK's entry (com.taobao.agoo.TaobaoRegister): the push server is not here, so a click or a
// dismiss report is kept in the SDK's report store (NotifManager) for the server.
package com.taobao.agoo;

import android.content.Context;

import org.android.agoo.control.NotifManager;

public final class TaobaoRegister {
    private TaobaoRegister() {
    }

    public static void clickMessage(Context context, String messageId, String extData) {
        report(context, "click", messageId, extData);
    }

    public static void dismissMessage(Context context, String messageId, String extData) {
        report(context, "dismiss", messageId, extData);
    }

    private static void report(Context context, String kind, String messageId, String extData) {
        NotifManager manager = new NotifManager();
        manager.init(context);
        manager.report(kind + ":" + messageId, extData == null ? "" : extData);
    }
}
