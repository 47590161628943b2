/*
 * Static entry points that send errors and messages to a single shared DefaultTracker, catching
 * any Throwable the tracker call throws so that it does not reach the caller.
 */
package com.taobao.taopai.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.logging.Log;

import java.util.Objects;

public final class Trackers {
    public static final Tracker TRACKER = new DefaultTracker();

    public static final void sendError(@NonNull Throwable ex) {
        Tracker tracker = TRACKER;
        Objects.requireNonNull(tracker);
        try {
            tracker.guardedSendThrowable(ex, null);
        } catch (Throwable ignored) {
        }
    }

    public static void sendMessage(@NonNull String path) {
        Tracker tracker = TRACKER;
        Objects.requireNonNull(tracker);
        try {
            // The path is sent as the detail under the fixed DIR_NOT_CREATED type.
            tracker.guardedSendMessage("DIR_NOT_CREATED", null, null, path);
        } catch (Throwable ignored) {
        }
    }

    public static void sendMessage(@Nullable String message, Object... args) {
        Tracker tracker = TRACKER;
        Objects.requireNonNull(tracker);
        Throwable error = null;
        String detail = "ERROR_DETAIL_GEN";
        try {
            // args is passed on as the varargs array, so only its first element fills %s and any
            // others are ignored; for example, ("cam0", 3) gives "id=cam0". With no args, format
            // throws MissingFormatArgumentException, which is kept as error while detail stays
            // ERROR_DETAIL_GEN.
            detail = String.format("id=%s", args);
        } catch (Throwable e) {
            error = e;
        }
        if (detail == null) {
            detail = "";
        }
        Log.e("Tracker", detail, error);
        try {
            tracker.guardedSendMessage("CAMERA2_DEVICE", message, error, detail);
        } catch (Throwable ignored) {
        }
    }
}
