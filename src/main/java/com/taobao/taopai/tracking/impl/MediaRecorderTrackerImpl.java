/*
 * Tracks one recording as a "record" function on a TixelMission and reports errors as
 * "VideoRecord-error" exposure events through ModuleTracker. Calls are expected in the order
 * startRecord, any onError, then stopRecord. startRecord clears the stored error, onError keeps
 * the latest throwable, and stopRecord reports success only when none is stored.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.ut.ModuleTracker;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.MediaRecorderTracker;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.util.Throwables;
import com.ut.mini.UTHitBuilders;

import java.util.Objects;

public final class MediaRecorderTrackerImpl extends ModuleTracker implements MediaRecorderTracker {

    private TixelMission mTixelMission;
    /**
     * Latest error since startRecord. Null means the recording counts as succeeded.
     */
    private Throwable throwable;

    public MediaRecorderTrackerImpl(SessionClient sessionClient) {
        mTixelMission = sessionClient.getBootstrap().createMission(sessionClient);
    }

    /**
     * The error text is attached only for a non-null th. onError(null) still sends the event, but
     * it clears a prior error, so stopRecord then reports success.
     */
    public final void onError(Throwable th) {
        UTHitBuilders.UTHitBuilder onExposure = onExposure("VideoRecord-error");
        if (th != null) {
            onExposure.setProperty("errorMessage", Throwables.toString(th));
        }
        send(onExposure);
        this.throwable = th;
    }

    public final void startRecord() {
        TixelMission tixelMission = this.mTixelMission;
        tixelMission.setNeedCompositorCollector();
        Objects.requireNonNull(tixelMission);
        mTixelMission.functionStart("record");
        this.throwable = null;
    }

    /**
     * Example: startRecord, then onError(e), then stopRecord ends "record" with succeeded false
     * and e. Without onError, the result is true and null.
     */
    public final void stopRecord() {
        TixelMission mTixelMission2 = this.mTixelMission;
        Throwable th = this.throwable;
        boolean succeeded = (th == null);
        ((DefaultTixelMission) mTixelMission2).functionEnd("record", succeeded, th, null);
    }
}
