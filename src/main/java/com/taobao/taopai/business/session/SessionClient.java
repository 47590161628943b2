/*
 * Contract for one media session: lifecycle callbacks, the project being edited, a mission id, a
 * usage hint and business info, released through Closeable when the session ends.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.session.SessionUsage;

import java.io.Closeable;
import java.util.Map;

public interface SessionClient extends Closeable {

    /**
     * Redeclared without throws IOException, so callers can close a client without handling a
     * checked exception.
     */
    void close();

    void fillSessionData(Bundle bundle);

    SessionBootstrap getBootstrap();

    String getId();

    @NonNull
    Project getProject();

    void initialize();

    void initialize(@NonNull Intent intent);

    void isBroken();

    @Deprecated
    void notifyTimelineChanged();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    @Deprecated
    void setSubMission(SubMission subMission);

    void setProject(@NonNull Project project);

    void setUsageHint(@NonNull SessionUsage sessionUsage);

    void setBizInfo(Map<String, String> map);
}
