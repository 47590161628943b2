/*
 * Builds usage-tracking records for one editing session and reports each one twice. Every commit,
 * functionStart and functionEnd goes through commitInternal. It fills a TrackerModel from the
 * session client, sends it as JSON at once, and posts the same model to the main thread into a
 * PublishSubject. After 3 quiet seconds the subject takes the last model and waits for two
 * Singles, one for performance and one for compositor info. It then sends that model again with
 * performance set. Each JSON sent is also broadcast locally when the debug flag read at
 * construction is on.
 */
package com.taobao.taopai.tracking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.bean.tracker.Performance;
import com.taobao.taopai.business.bean.tracker.TrackerModel;
import com.taobao.taopai.business.bean.tracker.Usability;
import com.taobao.taopai.business.session.CompositorCollector;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.api.tracking.ExceptionSupport;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class DefaultTixelMission extends TixelMission {
    public static final String TAG = "TixelMission";
    private DefaultSessionClient mSessionClient;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Set once in the constructor from the application flags; it gates sendMessageToDebugView.
     */
    private boolean mDebugStatistics;
    /**
     * False until setNeedCompositorCollector is called; while false, collectCompositorInfo
     * succeeds at once with an empty CompositorInfo.
     */
    private boolean mNeedCompositorCollector;
    private PerformanceCapturer mPerformanceCapturer;
    /**
     * Maps an action name to its elapsedRealtime at functionStart, for functionEnd to read.
     * Entries are never removed, and a repeated start of the same action overwrites the earlier
     * time.
     */
    private HashMap mStartTimeMap;
    private final Handler mainHandler;
    private final PublishSubject<TrackerModel> publishSubject;
    private final Tracker tracker;
    /**
     * Set to -1 when the hardware evaluator lookup succeeds and to 0 when it throws.
     */
    private final int mDeviceLevel;

    /**
     * Signals the emitter exactly once on each path. With the flag off, or with no collector on
     * the session client, the result is an empty CompositorInfo right away. Otherwise the result
     * waits until the collector's start callback delivers its info.
     */
    public static void collectCompositorInfo(DefaultTixelMission mission, SingleEmitter singleEmitter) {
        if (!mission.mNeedCompositorCollector) {
            singleEmitter.onSuccess(new CompositorCollector.CompositorInfo());
        } else if (mission.mSessionClient.getCompositorCollector() != null) {
            mission.mSessionClient.getCompositorCollector().start(info -> singleEmitter.onSuccess(info));
        } else {
            singleEmitter.onSuccess(new CompositorCollector.CompositorInfo());
        }
    }

    /**
     * The emitter is wrapped as the capturer's listener; the zip in the constructor cannot finish
     * until this Single is signalled.
     */
    public static void recordPerformance(DefaultTixelMission mission, SingleEmitter singleEmitter) {
        mission.mPerformanceCapturer.recordPerformanceInfo(new PerformanceListenerAdapter(singleEmitter));
    }

    /**
     * Serves as the second, debounced send: it logs the JSON at error level and sends it as one
     * data property. Tracker failures are swallowed so the debug broadcast still happens. A null
     * mission or tracker throws NullPointerException from requireNonNull.
     */
    public static void sendTrackerModel(DefaultTixelMission mission, Tracker tracker, TrackerModel trackerModel) {
        Objects.requireNonNull(mission);
        String json = JSON.toJSONString(trackerModel);
        Log.e(TAG, json, (Throwable) null);
        String[] event = {"data", json};
        Objects.requireNonNull(tracker);
        try {
            tracker.guardedSendEvent(event);
        } catch (Throwable th) {
        }
        mission.sendMessageToDebugView(json);
    }

    /**
     * The session client must be a DefaultSessionClient, or the cast throws ClassCastException;
     * its context supplies the flags and the broadcast manager.
     */
    public DefaultTixelMission(SessionClient sessionClient, Tracker tracker) {
        int deviceLevel = 0;
        this.mNeedCompositorCollector = false;
        this.mStartTimeMap = new HashMap();
        this.tracker = tracker;
        this.mSessionClient = (DefaultSessionClient) sessionClient;
        this.mPerformanceCapturer = new PerformanceCapturer(this.mSessionClient);
        Context context = this.mSessionClient.getContext();
        // Any nonzero result from masking the flags with 2 turns debug broadcasts on for the
        // object's lifetime.
        this.mDebugStatistics = (context.getApplicationInfo().flags & 2) > 0;
        this.mBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.mainHandler = new Handler(Looper.getMainLooper());
        PublishSubject<TrackerModel> subject = PublishSubject.create();
        // Only the main thread feeds the subject. debounce with a time unit and no scheduler emits
        // on RxJava's computation scheduler, so the zip and the second send run there.
        this.publishSubject = subject;
        // After 3 seconds of quiet, attach performance and compositor info to the last model and send it
        subject.debounce(3L, TimeUnit.SECONDS)
                .flatMapSingle((Function<TrackerModel, Single<TrackerModel>>) model -> Single.zip(
                        Single.create(emitter -> recordPerformance(this, emitter)),
                        Single.create(emitter -> collectCompositorInfo(this, emitter)),
                        (BiFunction<Performance, CompositorCollector.CompositorInfo, TrackerModel>) (performance, info) -> {
                            // The combiner reuses the debounced model: performance is set and
                            // usability cleared, so the second JSON carries no usability block. If
                            // either Single fails, the error reaches the logging handler, and Rx
                            // then ends the subscription, so later models get no second send.
                            model.performance = performance;
                            model.usability = null;
                            return model;
                        }))
                .subscribe(model -> sendTrackerModel(this, tracker, model),
                        throwable -> Log.fe(TAG, throwable, ""));
        // Only whether getInstance() returns a non-null value matters. Non-null gives -1; a throw,
        // including a missing class caught as Throwable, or a null that makes requireNonNull
        // throw, leaves 0.
        try {
            Objects.requireNonNull(AliHAHardware.getInstance());
            deviceLevel = -1;
        } catch (Throwable th) {
        }
        this.mDeviceLevel = deviceLevel;
    }

    /**
     * Synchronized so commits from different threads build and send their models one at a time.
     * The first JSON is serialized before the model is posted, so the later changes made by the
     * zip combiner do not affect it.
     */
    private synchronized void commitInternal(@NonNull Usability usability) {
        boolean includeDocument = false;
        String fileSource;
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.usability = usability;
        trackerModel.bizInfo = this.mSessionClient.getBizInfo();
        Document document = this.mSessionClient.getProject().getDocument();
        VideoTrack videoTrack = ProjectCompat.findFirstVideoTrack(document);
        if (videoTrack != null) {
            // Example: a first video track with an empty original path gives "record"; one with a
            // non-empty original path gives "import".
            fileSource = TextUtils.isEmpty(videoTrack.getOriginalPath()) ? "record" : "import";
        } else {
            // With no video track, an image track with an empty original path gives "record". An
            // image track with a path, or no image track, gives null under the RECORE sub-mission
            // and "import" under any other.
            ImageTrack imageTrack = (ImageTrack) ProjectCompat.findByType(document.getDocumentElement(), ImageTrack.class);
            if (imageTrack != null && TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                fileSource = "record";
            } else if (SubMission.RECORE == this.mSessionClient.getSubMission()) {
                fileSource = null;
            } else {
                fileSource = "import";
            }
        }
        trackerModel.fileSource = fileSource;
        String mediaType = getMediaType(document);
        trackerModel.mediaType = mediaType;
        trackerModel.missionId = this.mSessionClient.getMission().id;
        SubMission subMission = this.mSessionClient.getSubMission();
        if (subMission != null) {
            trackerModel.missionType = subMission.getType();
        }
        String action = usability.action;
        // The null check keeps equals from throwing on a null action; only "export" and "import"
        // keep the document in the model, and every other action sends a null document.
        if (action != null && (action.equals("export") || usability.action.equals("import"))) {
            includeDocument = true;
        }
        // The mission's counter becomes a string id, so sequence 3 is sent as "3".
        trackerModel.subMissionId = String.valueOf(this.mSessionClient.getMission().getSequence());
        trackerModel.deviceLevel = this.mDeviceLevel;
        if (!includeDocument) {
            document = null;
        }
        trackerModel.document = document;
        String json = JSON.toJSONString(trackerModel);
        Log.e(TAG, json, (Throwable) null);
        Tracker tracker = this.tracker;
        String[] event = {"data", json};
        Objects.requireNonNull(tracker);
        try {
            tracker.guardedSendEvent(event);
        } catch (Throwable th) {
        }
        sendMessageToDebugView(json);
        // PublishSubject expects onNext calls one at a time; posting every call to one thread
        // keeps them in order for debounce.
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                DefaultTixelMission.this.publishSubject.onNext(trackerModel);
            }
        });
    }

    @NonNull
    private String getMediaType(@NonNull Document document) {
        String mediaType;
        SessionUsage usageHint = this.mSessionClient.getUsageHint();
        switch (usageHint) {
            case UNSPECIFIED:
                mediaType = null;
                break;
            case IMAGE_CAPTURE:
            case IMAGE_EDIT:
            case IMAGE_PREVIEW:
                mediaType = "image";
                break;
            case VIDEO_PREVIEW:
            case VIDEO_IMPORT:
            case VIDEO_CAPTURE:
            case VIDEO_EDIT:
            case VIDEO_EXPORT:
                mediaType = "video";
                break;
            default:
                mediaType = "unknown";
                break;
        }
        if (mediaType != null) {
            return mediaType;
        }
        Log.w(TAG, "unspecified usage hint");
        Tracker tracker = this.tracker;
        Objects.requireNonNull(tracker);
        try {
            tracker.guardedSendMessage("UNSPECIFIED_SESSION_USAGE", (String) null, (Throwable) null, (String) null);
        } catch (Throwable th) {
        }
        return ProjectCompat.findFirstVideoTrack(document) != null ? "video" : "image";
    }

    private void sendMessageToDebugView(String message) {
        // LocalBroadcastManager delivers the intent only to receivers inside this process.
        if (this.mDebugStatistics) {
            Intent intent = new Intent("com.taobao.taopai.ACTION_DEBUG_STATISTICS");
            intent.putExtra("android.intent.extra.TEXT", message);
            this.mBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public final void commit(String action) {
        Usability usability = new Usability();
        usability.action = action;
        usability.time = null;
        commitInternal(usability);
    }

    @Override
    public final void functionEnd(String action, Map<String, Object> map) {
        functionEnd(action, true, (Throwable) null, map);
    }

    @Override
    public final void functionStart(String action) {
        // The start time is stored before committing, so a later functionEnd for the same action
        // can measure from it.
        this.mStartTimeMap.put(action, Long.valueOf(SystemClock.elapsedRealtime()));
        Usability usability = new Usability();
        usability.action = action;
        usability.status = "start";
        commitInternal(usability);
    }

    public final void functionEnd(String action, boolean succeeded, Throwable th, Map<String, Object> map) {
        long startTime;
        Long l = (Long) this.mStartTimeMap.get(action);
        // With no recorded start, startTime is 0, so the elapsed value becomes the whole time
        // since boot.
        if (l == null) {
            startTime = 0;
        } else {
            startTime = l.longValue();
        }
        long elapsedRealtime = SystemClock.elapsedRealtime() - startTime;
        Usability usability = new Usability();
        usability.action = action;
        usability.status = succeeded ? "succeed" : "failed";
        // Milliseconds are turned into seconds as a string: a start of 10000 and an end of 12500
        // give 2500 ms, sent as "2.5".
        usability.time = String.valueOf((((float) elapsedRealtime) * 1.0f) / 1000.0f);
        if (th != null) {
            // The unified and platform codes come from ExceptionSupport, and errorDesc is the
            // throwable's message, which may be null.
            usability.errorCode = ExceptionSupport.toUnifiedErrorCode(th);
            usability.sErrorCode = ExceptionSupport.getPlatformErrorCode(th);
            usability.errorDesc = th.getMessage();
        }
        if (map != null) {
            // Caller entries are copied into the usability result; a key that is already present
            // is overwritten.
            usability.result.putAll(map);
        }
        commitInternal(usability);
    }

    @Override
    public final void setNeedCompositorCollector() {
        // The flag is read only when collectCompositorInfo runs after the 3-second debounce, so
        // setting it before then still affects the pending send.
        this.mNeedCompositorCollector = true;
    }
}
