// Stand-in for the UT analytics SDK (com.ut.mini.UTAnalytics). It keeps the app description it is given, starts the UT
// queue handler and the sip manager, sends the app-launch hit, and uploads queued hits: each upload writes every hit
// still pending, one line each, to the address that the sip strategy gives, over a plain TCP socket. A failed or
// address-less upload keeps its hits pending for the next one. It follows the app's activities: the first commit's
// AppForgroundObserver learns when one starts or stops, and each resumed activity that isn't IUtActivityNotTrack sends a
// page hit.
package com.ut.mini;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.net.Uri;

import com.alibaba.analytics.core.handler.UTQueueHandler;
import com.alibaba.analytics.core.sip.TnetSipManager;
import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;
import com.alibaba.analytics.core.sync.TnetHostPort;
import com.taobao.taobaocompat.lifecycle.AppForgroundObserver;
import com.taobao.taobaocompat.lifecycle.IUtActivityNotTrack;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UTAnalytics {
    /** Event id of the hit sent once the app description is set. */
    public static final int EVENT_APP_LAUNCH = 1010;
    /** Event id of the hit sent when an activity resumes. */
    public static final int EVENT_PAGE_VIEW = 2001;
    private static final int TIMEOUT_MS = 3000;
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private Application application;
    private IUTApplication utApplication;
    private UTTracker defaultTracker;
    private String[] userAccount;
    private final List<Map<String, String>> pending = new ArrayList<>();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        this.application = application;
        this.utApplication = utApplication;
        UTQueueHandler.getInstance().init();
        TnetSipManager.getInstance().init();
        application.registerActivityLifecycleCallbacks(new PageTracker());
        getDefaultTracker().send(new UTAppLaunchHitBuilder(EVENT_APP_LAUNCH, utApplication.getUTChannel(),
                utApplication.getUTAppVersion(), null).build());
    }

    public synchronized IUTApplication getUTApplication() {
        return utApplication;
    }

    public synchronized Application getApplication() {
        return application;
    }

    public synchronized UTTracker getDefaultTracker() {
        if (defaultTracker == null) {
            defaultTracker = new UTTracker("default");
        }
        return defaultTracker;
    }

    /** The signed-in account that hits are counted for: nick, user id, open id and site. */
    public synchronized void updateUserAccount(String nick, String userId, String openId, String userSite) {
        userAccount = new String[]{nick, userId, openId, userSite};
    }

    /** The account given to updateUserAccount, or null before it. */
    public synchronized String[] getUserAccount() {
        return userAccount;
    }

    /** The hits not yet uploaded, oldest first. */
    public synchronized List<Map<String, String>> getPendingHits() {
        return new ArrayList<>(pending);
    }

    /** Runs on the UT queue handler's worker, one hit at a time, in the order sent; only the worker adds hits. */
    void upload(Map<String, String> hit) {
        List<Map<String, String>> batch;
        synchronized (this) {
            pending.add(hit);
            batch = new ArrayList<>(pending);
        }
        ITnetHostPortStrategy strategy = TnetSipManager.getInstance().getTnetHostPortStrategy();
        TnetHostPort hostPort = strategy == null ? null : strategy.getTnetHostPort();
        if (hostPort == null) {
            return;
        }
        boolean success = write(hostPort, batch);
        strategy.response(new BizResponse(success));
        if (success) {
            synchronized (this) {
                pending.subList(0, batch.size()).clear();
            }
        }
    }

    private static boolean write(TnetHostPort hostPort, List<Map<String, String>> hits) {
        StringBuilder body = new StringBuilder();
        for (Map<String, String> hit : hits) {
            Uri.Builder line = new Uri.Builder();
            for (Map.Entry<String, String> field : hit.entrySet()) {
                line.appendQueryParameter(field.getKey(), field.getValue());
            }
            body.append(line.build().getEncodedQuery()).append('\n');
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostPort.getHost(), hostPort.getPort()), TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private final class PageTracker implements Application.ActivityLifecycleCallbacks {
        private final AppForgroundObserver observer = new AppForgroundObserver();

        @Override
        public void onActivityStarted(Activity activity) {
            observer.onStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!(activity instanceof IUtActivityNotTrack)) {
                getDefaultTracker().send(new UTHitBuilders.UTHitBuilder()
                        .setProperty("_field_page", activity.getClass().getSimpleName())
                        .setProperty("_field_event_id", String.valueOf(EVENT_PAGE_VIEW))
                        .setProperties(UTPageHitHelper.getInstance().takePageProperties(activity)).build());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            observer.onStopped(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
