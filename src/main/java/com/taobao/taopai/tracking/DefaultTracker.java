/*
 * Sends tracking data through the UT analytics tracker and error reports through BizErrorReporter.
 * Events become custom hits on a fixed event page with a fixed event id property. Messages and
 * throwables become BizErrorModule records under one business type: messages are grouped by
 * content and throwables by stack. The guarded methods declare Throwable, which leaves catching to
 * their callers.
 */
package com.taobao.taopai.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.tbrest.SendService;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

public final class DefaultTracker extends Tracker {
    private final BizErrorReporter reporter;
    /**
     * Fetched once from the UTAnalytics singleton at construction and used for every hit.
     */
    private final UTTracker tracker;

    public DefaultTracker() {
        this.reporter = BizErrorReporter.getInstance();
        this.tracker = UTAnalytics.getInstance().getDefaultTracker();
    }

    @Override
    protected final void guardedSendDeviceReport(String type, String content) {
        // Device reports use their own named hit and page; type and content travel as properties
        // next to a fixed SDK version string.
        this.tracker.send(new UTHitBuilders.UTCustomHitBuilder("DeviceReport").setEventPage("Tixel2").setProperty("_field_event_id", "2201").setProperty("type", type).setProperty("sdk_version", "6.20.3.122").setProperty("content", content).build());
    }

    @Override
    protected final void guardedSendEvent(String... properties) throws Throwable {
        // The hit is built with a null event name, so only its page and properties describe it.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder((String) null);
        builder.setEventPage("Tixel").setProperty("_field_event_id", "2201");
        // properties are key/value pairs
        for (int i = 0; i < properties.length; i += 2) {
            // Example: {"data", json} sets one property, data = json. An odd count runs
            // properties[i + 1] past the end and throws ArrayIndexOutOfBoundsException.
            builder.setProperty(properties[i], properties[i + 1]);
        }
        this.tracker.send(builder.build());
    }

    @Override
    protected final void guardedSendMessage(@NonNull String exceptionCode, @Nullable String exceptionId, @Nullable Throwable th, @Nullable String exceptionDetail) throws Throwable {
        BizErrorModule bizErrorModule = new BizErrorModule();
        // Content aggregation groups reports by their text, and the caller sets the id and detail.
        bizErrorModule.aggregationType = AggregationType.CONTENT;
        bizErrorModule.businessType = "TAOPAI_ERROR";
        bizErrorModule.exceptionCode = exceptionCode;
        bizErrorModule.exceptionId = exceptionId;
        bizErrorModule.exceptionDetail = exceptionDetail;
        bizErrorModule.thread = Thread.currentThread();
        bizErrorModule.throwable = th;
        // The context comes from the SendService singleton, not from this class.
        this.reporter.send(SendService.getInstance().context, bizErrorModule);
    }

    @Override
    protected final void guardedSendThrowable(@NonNull Throwable th, @Nullable String exceptionCode) throws Throwable {
        BizErrorModule bizErrorModule = new BizErrorModule();
        // Stack aggregation groups reports by the throwable's stack; the id is fixed at "0", and
        // detail and arg1 are left empty.
        bizErrorModule.aggregationType = AggregationType.STACK;
        bizErrorModule.businessType = "TAOPAI_ERROR";
        bizErrorModule.exceptionCode = exceptionCode;
        bizErrorModule.exceptionId = "0";
        bizErrorModule.exceptionDetail = null;
        bizErrorModule.thread = Thread.currentThread();
        bizErrorModule.throwable = th;
        bizErrorModule.exceptionArg1 = null;
        this.reporter.send(SendService.getInstance().context, bizErrorModule);
    }

    @Override
    public final void sendCustomEvent(String eventName, String arg2, String key, String value) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setProperty("_field_arg2", arg2);
        builder.setProperty(key, value);
        this.tracker.send(builder.build());
    }
}
