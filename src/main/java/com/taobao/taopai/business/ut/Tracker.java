/*
 * Base class holding a page name, an spm value and the default UT analytics tracker, plus helpers
 * that report errors to BizErrorReporter. The message helpers all build a BizErrorModule with
 * business type "TAOPAI_ERROR" in guardedSendMessage, grouped by content and tagged with a fixed
 * or given error code. sendThrowable and sendError build one grouped by stack in
 * guardedSendThrowable. The public methods catch every Throwable the guarded calls raise, so
 * reporting problems never reach callers. The reporter is looked up once in the constructor and
 * may be null.
 */
package com.taobao.taopai.business.ut;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.SendService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;

import java.util.concurrent.Callable;

public abstract class Tracker {

    protected final String page;
    protected final String spm;
    protected final UTTracker tracker;
    @Nullable
    private final BizErrorReporter reporter;

    public Tracker(final String page, final String spm) {
        this.page = page;
        this.spm = spm;
        this.tracker = UTAnalytics.getInstance().getDefaultTracker();

        BizErrorReporter e = null;
        // Any Throwable from getInstance, including a missing class, is swallowed, which leaves
        // reporter null.
        try {
            e = BizErrorReporter.getInstance();
        } catch (Throwable err) {
            // do nothing
        }
        reporter = e;
    }

    private void guardedSendMessage(@NonNull @ErrorCode String errorCode,
                                    @Nullable String exceptionId,
                                    @Nullable Throwable throwable,
                                    @Nullable String sampleUrl) throws Throwable {
        // With no reporter the message is dropped silently.
        if (reporter == null) {
            return;
        }

        final BizErrorModule module = new BizErrorModule();
        // Content aggregation groups reports by their code and detail text. guardedSendThrowable
        // groups by stack instead.
        module.aggregationType = AggregationType.CONTENT;
        module.businessType = "TAOPAI_ERROR";
        module.exceptionCode = errorCode;
        module.exceptionId = exceptionId;
        // The sample text is carried as the exception detail.
        module.exceptionDetail = sampleUrl;
        // Records the thread that reported the error, not necessarily the one where it happened.
        module.thread = Thread.currentThread();
        module.throwable = throwable;

        final SendService mgr = SendService.getInstance();
        // The Android context comes from SendService's context field.
        final Context context = mgr.context;
        reporter.send(context, module);
    }

    /**
     * Reports errorCode with a detail string produced by callable. If callable throws, its
     * exception replaces throwable and the detail stays "ERROR_DETAIL_GEN". A null detail becomes
     * an empty string.
     */
    public final void sendMessage(@NonNull @ErrorCode String errorCode,
                                  @Nullable Throwable throwable,
                                  @NonNull Callable<String> callable) {
        // for generating SampleUrl
        Throwable thr = throwable;
        String sample = "ERROR_DETAIL_GEN";
        try {
            sample = callable.call();
        } catch (Throwable err) {
            thr = err;
        }

        if (sample == null) {
            sample = "";
        }

        // Also logs the detail and throwable locally at error level with an empty tag.
        Log.e("", sample, thr);
        try {
            guardedSendMessage(errorCode, "", thr, sample);
        } catch (Throwable err) {
            // do nothing
        }
    }

    /**
     * Same behavior as sendError. Both report the throwable grouped by stack trace.
     */
    public final void sendThrowable(@NonNull Throwable throwable) {
        try {
            guardedSendThrowable(throwable);
        } catch (Throwable err) {
            // do nothing
        }
    }

    public final void sendError(@NonNull Throwable throwable) {
        try {
            guardedSendThrowable(throwable);
        } catch (Throwable err) {
            // do nothing
        }
    }

    /**
     * Reports "DLC_NOT_READY" with args formatted into "tid=%s url=%s". Example: ("7", "a") gives
     * "tid=7 url=a". Extra args are ignored.
     */
    public final void sendMessage(Object ... args) {
        Throwable thr = null;
        String sample = "ERROR_DETAIL_GEN";
        try {
            sample = String.format("tid=%s url=%s", args);
        } catch (Throwable err) {
            // With fewer than two args String.format throws. That error becomes the reported
            // throwable and the detail stays "ERROR_DETAIL_GEN".
            thr = err;
        }

        if (sample == null) {
            sample = "";
        }

        Log.e("", sample, thr);

        try {
            guardedSendMessage("DLC_NOT_READY", null, thr, sample);
        } catch (Throwable err) {
            // do nothing
        }
    }

    /**
     * Unlike guardedSendMessage it does not check for a null reporter. Its callers catch any
     * resulting Throwable.
     */
    private void guardedSendThrowable(@NonNull Throwable throwable) throws Throwable {
        final BizErrorModule module = new BizErrorModule();
        module.aggregationType = AggregationType.STACK;
        module.businessType = "TAOPAI_ERROR";
        module.exceptionCode = null;
        // Exception id "0" with no code or detail, so stack grouping alone tells reports apart.
        module.exceptionId = "0";
        module.exceptionDetail = null;
        module.thread = Thread.currentThread();
        module.throwable = throwable;
        module.exceptionArg1 = null;

        final SendService mgr = SendService.getInstance();
        final Context context = mgr.context;
        reporter.send(context, module);
    }

    /**
     * Reports the given url under code "CONTENT_URI_FILE_PATH" with an empty exception id and no
     * throwable.
     */
    public final void sendContentUriMessage(@Nullable String sampleUrl) {
        try {
            guardedSendMessage("CONTENT_URI_FILE_PATH", "", null, sampleUrl);
        } catch (Throwable err) {
            // do nothing
        }
    }

    /**
     * Reports the given url under code "IMAGE_COUNT_LIMIT_EXCEEDED". The overload is chosen by the
     * single String argument.
     */
    public final void sendMessage(@Nullable String sampleUrl) {
        try {
            guardedSendMessage("IMAGE_COUNT_LIMIT_EXCEEDED", "", null, sampleUrl);
        } catch (Throwable err) {
            // do nothing
        }
    }
}
