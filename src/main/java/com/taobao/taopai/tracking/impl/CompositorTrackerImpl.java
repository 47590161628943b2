/*
 * Reports compositor activity of a session to a TixelMission created from the session's bootstrap.
 * Action begin and end from the Tracker chain become functionStart and functionEnd on the mission,
 * and each add or update method commits the mission under a fixed feature id.
 */
package com.taobao.taopai.tracking.impl;

import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.tracking.DefaultTixelMission;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.taopai.tracking.Tracker;

import java.util.Objects;

public final class CompositorTrackerImpl extends Tracker {

    private TixelMission mTixelMission;

    public CompositorTrackerImpl(SessionClient sessionClient) {
        mTixelMission = sessionClient.getBootstrap().createMission(sessionClient);
        mTixelMission.setNeedCompositorCollector();
        // The cast requires the client to be a DefaultSessionClient, otherwise construction throws
        // ClassCastException.
        SubMission subMission = ((DefaultSessionClient)sessionClient).getSubMission();
        if (SubMission.RECORE == subMission) {
            Objects.requireNonNull(mTixelMission);
        }
    }

    /**
     * The cast requires the mission to be a DefaultTixelMission. The end is always reported as
     * succeeded, with no throwable or extra data.
     */
    @Override
    protected final void guardedSendActionEnd(String action) {
        ((DefaultTixelMission)mTixelMission).functionEnd(action, true, null, null);
    }

    @Override
    protected final void guardedSendActionBegin(String action) {
        mTixelMission.functionStart(action);
    }

    public final void onAddEffectTrack() {
        mTixelMission.commit("effect");
    }

    public final void onAddFilter() {
        mTixelMission.commit("filter");
    }

    public final void onAddSticker() {
        mTixelMission.commit("sticker");
    }

    public final void updateBeautyData() {
        mTixelMission.commit("beauty");
    }

    public final void updateShapeData() {
        mTixelMission.commit("face");
    }
}
