/*
 * Base class for a chain of trackers. sendActionBegin, sendActionEnd and sendDeviceReport first
 * forward to the next tracker set by setNext and then call this tracker's own guarded hook.
 * Subclasses override the protected guarded methods, which do nothing by default. Every public
 * send method swallows any Throwable from a hook, so reporting cannot break the caller. The error
 * and message methods call only this tracker's hook and do not forward down the chain.
 */
package com.taobao.taopai.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.logging.Log;

import java.util.concurrent.Callable;

public abstract class Tracker {

    public static final String ERROR_DETAIL_GEN = "ERROR_DETAIL_GEN";

    /**
     * Next tracker in the chain, or null at the end. Forwarding happens before the local hook, so
     * with A.next = B, a call on A runs B's hook first and then A's.
     */
    private Tracker next;

    protected void guardedSendActionBegin(String action) throws Throwable {}

    protected void guardedSendActionEnd(String action) throws Throwable {}

    protected void guardedSendDeviceReport(@NonNull String key, @NonNull String value) throws Throwable {}

    protected void guardedSendEvent(String... strArr) throws Throwable {}

    protected void guardedSendMessage(@NonNull String format, String param, @Nullable Throwable throwable, @Nullable String detail) throws Throwable {}

    protected void guardedSendThrowable(@NonNull Throwable throwable, @Nullable String detail) throws Throwable {}

    public final void sendActionBegin(String action) {
        Tracker tracker = this.next;
        if (tracker != null) {
            tracker.sendActionBegin(action);
        }
        try {
            guardedSendActionBegin(action);
        } catch (Throwable th) { }
    }

    public final void sendActionEnd(String action) {
        Tracker tracker = this.next;
        if (tracker != null) {
            tracker.sendActionEnd(action);
        }
        try {
            guardedSendActionEnd(action);
        } catch (Throwable th) { }
    }

    public void sendCustomEvent(String category, String action, String label, String param) { }

    public final void sendDeviceReport(String key, String value) {
        Tracker tracker = this.next;
        if (tracker != null) {
            tracker.sendDeviceReport(key, value);
        }
        try {
            guardedSendDeviceReport(key, value);
        } catch (Throwable th) { }
    }

    /**
     * Same as sendThrowable: both pass a null detail to guardedSendThrowable.
     */
    public final void sendError(@NonNull Throwable th) {
        try {
            guardedSendThrowable(th, null);
        } catch (Throwable th2) { }
    }

    public final void sendMessage(@NonNull String format) {
        try {
            guardedSendMessage(format, null, null, null);
        } catch (Throwable th) { }
    }

    public final void sendThrowable(@NonNull Throwable th) {
        try {
            guardedSendThrowable(th, null);
        } catch (Throwable th2) { }
    }

    /**
     * Replaces any earlier successor, so a tracker links to at most one next tracker.
     */
    public final void setNext(@Nullable Tracker tracker) {
        this.next = tracker;
    }

    public final void sendError(@NonNull Throwable th, @Nullable String detail) {
        try {
            guardedSendThrowable(th, detail);
        } catch (Throwable th2) { }
    }

    /**
     * The callable builds the detail text lazily. If it throws, the detail becomes
     * ERROR_DETAIL_GEN and that exception is sent as the throwable.
     */
    public final void sendMessage(@NonNull String id, @Nullable String param, @NonNull Callable<String> callable) {
        String detail;
        String detail1;
        Throwable throwable;

        try {
            detail = callable.call();
            throwable = null;
            detail1 = detail;
        } catch(Throwable e) {
            detail1 = ERROR_DETAIL_GEN;
            throwable = e;
        }
        // A callable that returns null yields an empty detail, so the hook and the log never get
        // null.
        if(detail1 == null) {
            detail1 = "";
        }
        // Logged locally before the hook runs, so the message is still logged if the hook throws.
        Log.e("Tracker", detail1, throwable);
        try {
            guardedSendMessage(id, param, throwable, detail1);
        } catch(Throwable e) { }
    }
}
