// Stand-in for the agoo push SDK's report manager (org.android.agoo.control): the push server is not here, so each report
// is kept in the app's preferences ("agoo_reports"), where the SDK would send it from.
package org.android.agoo.control;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifManager {
    private SharedPreferences reports;

    public void init(Context context) {
        reports = context.getSharedPreferences("agoo_reports", Context.MODE_PRIVATE);
    }

    /** Reports the token of a phone maker's push channel, e.g. type VIVO_TOKEN, with the channel's version. */
    public void reportThirdPushToken(String token, String type, String version, boolean force) {
        if (force || !token.equals(reports.getString(type, null))) {
            reports.edit().putString(type, token).putString(type + ".version", version).apply();
        }
    }

    public void report(String key, String value) {
        reports.edit().putString(key, value).apply();
    }
}
