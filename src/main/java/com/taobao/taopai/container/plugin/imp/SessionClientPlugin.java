/*
 * Initializes the session client from an Intent payload and, when the resulting project already
 * has a last video track, adds that track's file to the clip manager and announces it to the
 * custom modules. The update sent under record_state_video_extra_add carries the path and the list
 * from getCloneClipList. Payloads that are not Intents, a missing track group and an empty group
 * all do nothing further, and the callback is never invoked.
 */
package com.taobao.taopai.container.plugin.imp;

import android.content.Intent;
import android.util.ArrayMap;

import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.util.Map;

public final class SessionClientPlugin implements IPlugin {


    private SessionClient mSessionClient;
    private TPClipManager mClipManager;
    private CustomModuleManager mCustomModuleManager;

    public SessionClientPlugin(SessionClient sessionClient, TPClipManager clipManager, CustomModuleManager customModuleManager) {
        mSessionClient = sessionClient;
        mClipManager = clipManager;
        mCustomModuleManager = customModuleManager;
    }

    @Override
    public final void excute(Object object, PluginCallback pluginCallback) {
        if (object instanceof Intent) {
            mSessionClient.initialize((Intent) object);
            TrackGroup trackGroup = ProjectCompat.getVideoTrackGroup(mSessionClient.getProject());
            if (trackGroup != null) {
                // The group's last child is cast to VideoTrack, so it must be one; a null child
                // ends the call before anything is added.
                VideoTrack lastTrack = (VideoTrack) trackGroup.getLastChild();
                if (lastTrack == null) {
                    return;
                }
                // Only the last track is taken, so each call adds at most one clip however many
                // tracks the project holds.
                mClipManager.addTPVideoBean(lastTrack.getPath());
                Map<String, Object> objectMap = new ArrayMap<>();
                objectMap.put("path", lastTrack.getPath());
                // The clip list is read after addTPVideoBean has run.
                objectMap.put("clip", mClipManager.getCloneClipList());
                mCustomModuleManager.updateState("record_state_video_extra_add", objectMap);
            }
        }
    }

    @Override
    public final String getName() {
        return "plugin_sessionClient";
    }
}
