/*
 * Sends a device report for a key only when the stored marker for that key differs from a fixed
 * prefix joined with a version name. Markers live in the private "tixel-device-report"
 * preferences. The check runs on the caller's thread; building and sending run in an AsyncTask.
 * The marker is saved only after a successful send, so a failed report is tried again on a later
 * call.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.taobao.taopai.tracking.Tracker;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class DeviceReportSupport {

    static void sendReportIfChangedAsync(
        final Context context,
        final Tracker tracker,
        final String key,
        final Callable<String> creator
    ) {
        // Uses the incremental build string as the version, so a system update causes the report
        // to be sent again.
        sendReportIfChangedAsync(context, tracker, key, Build.VERSION.INCREMENTAL, creator);
    }

    static void sendReportIfChangedAsync(
        final Context context,
        final Tracker tracker,
        final String key,
        final String versionName,
        final Callable<String> creator
    ) {
        // The application context is used so the background task does not hold on to the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        final SharedPreferences sp = appContext.getSharedPreferences("tixel-device-report", Context.MODE_PRIVATE);

        // Returns null on the first run; Objects.equals treats that as different, so a report is
        // sent.
        final String versionKey = sp.getString(key, null);
        final String versionValue = "6.20.3.122|" + versionName;
        // A second call made before the first task finishes still sees the old marker and starts
        // its own task.
        if (!Objects.equals(versionKey, versionValue)) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... none) {
                    try {
                        String report = creator.call();
                        tracker.sendDeviceReport(key, report);
                        sp.edit().putString(key, versionValue).apply();
                    } catch (Throwable e) {
                        // Any failure, including one thrown by creator, is passed to the tracker,
                        // and the marker is left unchanged.
                        tracker.sendError(e);
                    }
                    return null;
                }
            }.execute();
        }
    }

}
