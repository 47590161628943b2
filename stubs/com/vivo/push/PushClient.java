// Stand-in for the vivo push SDK's client (com.vivo.push.PushClient): the maker's push service is on vivo phones only, so
// on another maker's device turning push on answers STATE_UNSUPPORTED; on a vivo device the registration id is made once
// and kept in the app's preferences, as the service would keep it.
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.vivo.push.listener.IPushQueryActionListener;

import java.util.UUID;

public final class PushClient {
    public static final int STATE_OK = 0;
    public static final int STATE_UNSUPPORTED = 101;
    public static final int STATE_NOT_TURNED_ON = 102;

    private final SharedPreferences store;

    private PushClient(Context context) {
        store = context.getApplicationContext().getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!isSupport()) {
            listener.onStateChanged(STATE_UNSUPPORTED);
            return;
        }
        if (store.getString("regId", null) == null) {
            store.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        listener.onStateChanged(STATE_OK);
    }

    public void getRegId(IPushQueryActionListener listener) {
        String regId = store.getString("regId", null);
        if (regId == null) {
            listener.onFail(STATE_NOT_TURNED_ON);
        } else {
            listener.onSuccess(regId);
        }
    }
}
