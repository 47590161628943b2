// Stand-in for the agoo push SDK's receiver service (com.taobao.agoo): the SDK starts it with a command and the command's
// extras, and it hands each to the app's callback on the main thread.
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaobaoBaseIntentService extends Service {
    public static final String EXTRA_COMMAND = "command";
    public static final String COMMAND_MESSAGE = "message";
    public static final String COMMAND_REGISTERED = "registered";
    public static final String COMMAND_UNREGISTERED = "unregistered";
    public static final String COMMAND_ERROR = "error";
    /** The device token of a registration, or the error id of an error. */
    public static final String EXTRA_VALUE = "value";

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String deviceToken);

    protected abstract void onUnregistered(Context context, String deviceToken);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String value = intent.getStringExtra(EXTRA_VALUE);
            String command = intent.getStringExtra(EXTRA_COMMAND);
            if (COMMAND_MESSAGE.equals(command)) {
                onMessage(this, intent);
            } else if (COMMAND_REGISTERED.equals(command)) {
                onRegistered(this, value);
            } else if (COMMAND_UNREGISTERED.equals(command)) {
                onUnregistered(this, value);
            } else if (COMMAND_ERROR.equals(command)) {
                onError(this, value);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
