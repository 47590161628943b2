/*
 * Holds the state of one media session: the mission that identifies it, the bootstrap that creates
 * its media components, a lazily created project, a usage hint, business info and Closeable
 * objects shared between components. onStart calls mission.increase, onResume and onPause start
 * and stop the optional statistics collector, and close releases the shared objects.
 * fillSessionData copies the project's data plus the mission id and sequence into a Bundle.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.util.StatisticsCollector;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.tracking.Mission;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.DefaultProject;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public final class DefaultSessionClient implements SessionClient {
    private final Mission mission;
    private final SessionBootstrap bootstrap;
    private final DefaultTypefaceResolver typefaceResolver;
    private DefaultProject project;
    private SubMission subMission;
    private SessionUsage usageHint = SessionUsage.UNSPECIFIED;
    private StatisticsCollector statisticsCollector = null;
    private CompositorCollector mCompositorCollector;
    /**
     * Stored by reference; SessionHelper reads biz_line, biz_scene and device_score from it and
     * returns empty strings while it is null.
     */
    private Map<String, String> mBizInfo;
    private Context context;

    public DefaultSessionClient(Context context, Mission mission, DefaultTypefaceResolver typefaceResolver, SessionBootstrap bootstrap) {
        this.mission = mission;
        this.context = context;
        this.bootstrap = bootstrap;
        this.typefaceResolver = typefaceResolver;

        // statistics are only collected when created on the main thread
        if (!TpSdkOrangeHelper.isOpenRenderCostOptimize() && Looper.getMainLooper() == Looper.myLooper()) {
            String missionId = mission.id;
            statisticsCollector = new StatisticsCollector();

            mCompositorCollector = new CompositorCollector(statisticsCollector);
        }
    }

    @Override
    public void close() {
        // Closes objects in registration order; each failure is logged and reported on its own so
        // the rest still close, and the list is cleared afterwards so a second close does nothing.
        for (Closeable closeable : sharedObjects) {
            try {
                closeable.close();
            } catch (Exception ex) {
                Log.e("SessionClient", "", ex);

                Trackers.sendError(ex);
            }
        }
        sharedObjects.clear();
    }

    @Override
    public final void setBizInfo(Map<String, String> map) {
        mBizInfo = map;
    }

    @Override
    public final void fillSessionData(Bundle bundle) {
        // Goes through getProject, so an empty project is created if none was set; the mission
        // keys are put last and win over any same-named key the project writes.
        this.getProject().fillSessionData(bundle);

        bundle.putString("taopai-mission-id", this.mission.id);
        bundle.putInt("taopai-mission-seq", this.mission.getSequence());
    }

    @Override
    public final SessionBootstrap getBootstrap() {
        return this.bootstrap;
    }

    public final CompositorCollector getCompositorCollector() {
        return mCompositorCollector;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public final String getId() {
        return mission.id;
    }

    public final Mission getMission() {
        return mission;
    }

    public final SubMission getSubMission() {
        return subMission;
    }

    @Override
    public final DefaultProject getProject() {
        // An empty project is created on first use, and the project directory is reset to the
        // "taopai" folder under the cache dir on every call, also for projects set through
        // setProject or initialize.
        if (null == this.project) {
            this.project = new DefaultProject(null);
        }
        File file = new File(this.context.getCacheDir(), "taopai");
        this.project.setProjectDir(file);
        return this.project;
    }

    public final DefaultTypefaceResolver getTypefaceResolver() {
        return typefaceResolver;
    }

    @NonNull
    public final SessionUsage getUsageHint() {
        return this.usageHint;
    }

    @Override
    public final void initialize() {
        this.project = new DefaultProject(null);
    }

    @Override
    public final void initialize(@NonNull Intent intent) {
        // The extra must hold a DefaultTixelDocument or the cast throws; when it is absent the
        // document is null and the project is built just as in initialize().
        DefaultTixelDocument document = (DefaultTixelDocument) intent.getSerializableExtra("taopai_document");
        this.project = new DefaultProject(document);
    }

    @Override
    public void isBroken() {
    }

    @Override
    @Deprecated
    public void notifyTimelineChanged() {
    }

    @Override
    public final void onPause() {
        if (statisticsCollector != null) statisticsCollector.stop();
    }

    @Override
    public final void onResume() {
        if (statisticsCollector != null) statisticsCollector.start();
    }

    @Override
    public final void onStart() {
        this.mission.increase();
    }

    @Override
    public final void onStop() {
    }

    @Override
    @Deprecated
    public final void setSubMission(SubMission subMission2) {
        // A sub mission only fills an unset hint, so a hint from setUsageHint or an earlier sub
        // mission is kept: IMPORT then VIDEOEDIT leaves VIDEO_IMPORT while subMission becomes
        // VIDEOEDIT. Unlisted values leave the hint unchanged, and a null sub mission is still
        // stored.
        if (subMission2 != null && SessionUsage.UNSPECIFIED == this.usageHint) {
            switch (subMission2) {

                case IMPORT:
                    setUsageHint(SessionUsage.VIDEO_IMPORT);
                    break;
                case IMAGEEDIT:
                case IMAGEMERGE:
                    setUsageHint(SessionUsage.IMAGE_EDIT);
                    break;
                case VIDEOEDIT:
                case PUBLISH:
                case VIDEOMERGE:
                    setUsageHint(SessionUsage.VIDEO_EDIT);
                    break;
                case CLIPLOCAL:
                    setUsageHint(SessionUsage.VIDEO_IMPORT);
                    break;
                case RECORE:
                    setUsageHint(SessionUsage.VIDEO_CAPTURE);
                    break;
            }

        }
        this.subMission = subMission2;
    }

    @Override
    public final void setProject(@NonNull Project project2) {
        // Only DefaultProject instances are accepted; any other Project type throws
        // ClassCastException here.
        this.project = (DefaultProject) project2;
    }

    @Override
    public final void setUsageHint(SessionUsage usageHint2) {
        // Null is stored as UNSPECIFIED so getUsageHint never returns null; resetting to
        // UNSPECIFIED lets the next setSubMission choose the hint again.
        if (null == usageHint2) {
            usageHint2 = SessionUsage.UNSPECIFIED;
        }
        this.usageHint = usageHint2;
    }

    public final void addSharedInstance(Closeable closeable) {
        this.sharedObjects.add(closeable);
    }

    final <T extends Closeable> T getSharedInstance(Class<T> cls) {
        // Returns the first registered object that is an instance of cls or of a subclass, or null
        // when none matches.
        for (Closeable closeable : this.sharedObjects) {
            if (cls.isInstance(closeable)) {
                return cls.cast(closeable);
            }
        }
        return null;
    }

    public final Map<String, String> getBizInfo() {
        return this.mBizInfo;
    }

    public final void removeSharedInstance(Closeable closeable) {
        // Removes the first equal occurrence without closing it; close() will no longer reach it.
        this.sharedObjects.remove(closeable);
    }

    private final ArrayList<Closeable> sharedObjects = new ArrayList();

}
