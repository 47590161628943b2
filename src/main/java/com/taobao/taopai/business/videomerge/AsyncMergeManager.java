/*
 * Runs a video merge export and reports its progress, result or failure as local broadcasts with
 * the action "video_merge". start checks the incoming intent and its TaopaiParams, builds a
 * session bootstrap and client, and copies the query parameters of the params' uri into the
 * client's business info. It then hands all of this to the exporter, with this manager as the
 * callback. Each export callback becomes a broadcast carrying a merge_state extra. Completion and
 * error also tell the owner that the export finished, and cancel forwards to the same exporter.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.DefaultSessionBootstrap;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;

import java.util.HashMap;

public final class AsyncMergeManager implements IExportCallBack {

    private final Context mContext;

    private final IAsyncMergeManagerCallBack mCallBack;

    private final VideoMergeExporter mVideoMergeExporter;

    public AsyncMergeManager(Context context, IAsyncMergeManagerCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        // Obtained once per manager, so start and cancel act on the same exporter.
        this.mVideoMergeExporter = VideoMergeExporter.obtain(context);
    }

    /**
     * Every broadcast shares this action and a merge_state extra, so receivers filter on the
     * action and branch on the state.
     */
    private Intent createBaseIntent(@VideoMergeState int state) {
        Intent intent = new Intent();
        intent.setAction("video_merge");
        intent.putExtra("merge_state", state);
        return intent;
    }

    @Override
    public final void onComplete(String path) {
        // The owner is told of the finish only after the result broadcast has been sent.
        Intent intent = createBaseIntent(4);
        intent.putExtra("output_path", path);
        notifyResult(intent);
        mCallBack.onExportFinish();
    }

    @Override
    public final void onError(Exception error) {
        Intent intent = createBaseIntent(0);
        // getMessage may return null, in which case the extra holds null.
        intent.putExtra("err_msg", error.getMessage());
        notifyResult(intent);
        mCallBack.onExportFinish();
    }

    @Override
    public final void onProgress(float progress) {
        // Progress does not call onExportFinish, because the export is still running.
        Intent intent = createBaseIntent(2);
        intent.putExtra("merge_progress", progress);
        notifyResult(intent);
    }

    public final void start(Intent intent) {
        if (null == intent) {
            // Bad input goes through onError, so listeners get the same state-0 broadcast and the
            // owner gets onExportFinish, as with an export failure.
            onError(new IllegalArgumentException("intent is null"));
            return;
        }
        TaopaiParams taopaiParams = (TaopaiParams) intent.getSerializableExtra("taopai_enter_param");
        if (null == taopaiParams) {
            onError(new IllegalArgumentException("TaopaiParams is null"));
            return;
        }
        SessionBootstrap sessionBootstrap = Sessions.bootstrap(mContext, intent, null);
        DefaultTrackerFactory trackerFactory = new DefaultTrackerFactory(taopaiParams);
        ((DefaultSessionBootstrap) sessionBootstrap).setTrackerFactory(trackerFactory);
        SessionClient sessionClient = ((DefaultSessionBootstrap) sessionBootstrap).createSessionClient();
        if (!TextUtils.isEmpty(taopaiParams.uri)) {
            Uri uri = Uri.parse(taopaiParams.uri);
            HashMap<String, String> map = new HashMap<String, String>();
            for (String name : uri.getQueryParameterNames()) {
                map.put(name, uri.getQueryParameter(name));
            }
            sessionClient.setBizInfo(map);
        }
        this.mVideoMergeExporter.start(sessionBootstrap, sessionClient, taopaiParams, this);
    }

    private void notifyResult(Intent intent) {
        // The broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public final void cancel() {
        mVideoMergeExporter.cancel();
    }

    interface IAsyncMergeManagerCallBack {
        void onExportFinish();
    }
}
