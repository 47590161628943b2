/*
 * Runs an asynchronous video merge inside a started service that a local broadcast can cancel.
 * Each start registers a receiver for the cancel action. It then builds a merge manager whose
 * callback unregisters that receiver and stops the service for that start id, and hands the
 * manager the start intent. A cancel broadcast reaches whichever manager the latest start created.
 */
package com.taobao.taopai.business.videomerge;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VideoMergeService extends Service {

    /**
     * Send this action through LocalBroadcastManager to cancel the running merge.
     */
    public static final String ACTION_CANCEL_ASYNC_MERGE = "com.taobao.taopai.CANCEL_ASYNC_MERGE";

    private AsyncMergeManager mAsyncMergeManager;

    private AsyncMergeReceiver mReceiver;

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CANCEL_ASYNC_MERGE);
        final AsyncMergeReceiver receiver = new AsyncMergeReceiver();
        mReceiver = receiver;
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // The callback captures this call's receiver and startId, so each start cleans up its own
        // registration even after later starts overwrite the fields.
        mAsyncMergeManager = new AsyncMergeManager(this, () -> {
            LocalBroadcastManager.getInstance(VideoMergeService.this).unregisterReceiver(receiver);
            stopSelf(startId);
        });
        mAsyncMergeManager.start(intent);
        return super.onStartCommand(intent, flag, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class AsyncMergeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != mAsyncMergeManager) {
                mAsyncMergeManager.cancel();
            }
        }

    }

}
