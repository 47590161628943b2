// Stand-in for the OAID provider (the security SDK's wrapper of com.alibaba.openid.OpenDeviceId): no vendor ID service is
// here, so the device's OAID is a random UUID made on the first read and kept in the app's preferences after.
package com.alibaba.wireless.security.aopsdk.replace.com.alibaba.openid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OpenDeviceId {
    private OpenDeviceId() {
    }

    public static synchronized String getOAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openid_oaid", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
