// Stand-in for the accs SDK's receiver service (com.taobao.accs.base): the SDK starts it with a command and the command's
// extras, and it hands each to the app's callback on the main thread.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.aranger.exception.IPCException;

public abstract class TaoBaseService extends Service {
    public static final String EXTRA_COMMAND = "command";
    public static final String COMMAND_BIND = "bind";
    public static final String COMMAND_UNBIND = "unbind";
    public static final String COMMAND_DATA = "data";
    public static final String COMMAND_SEND_DATA = "send_data";
    public static final String COMMAND_RESPONSE = "response";
    public static final String EXTRA_SERVICE_ID = "serviceId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    /** What the connection knew of a message: its host and the time it was sent. */
    public static class ExtraInfo {
        public String fromHost;
        public long sendTime;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) throws IPCException;

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) throws IPCException;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String serviceId = intent.getStringExtra(EXTRA_SERVICE_ID);
            String dataId = intent.getStringExtra(EXTRA_DATA_ID);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
            ExtraInfo extraInfo = new ExtraInfo();
            extraInfo.sendTime = System.currentTimeMillis();
            try {
                switch (String.valueOf(intent.getStringExtra(EXTRA_COMMAND))) {
                    case COMMAND_BIND: onBind(serviceId, errorCode, extraInfo); break;
                    case COMMAND_UNBIND: onUnbind(serviceId, errorCode, extraInfo); break;
                    case COMMAND_DATA: onData(serviceId, intent.getStringExtra(EXTRA_USER_ID), dataId, data == null ? new byte[0] : data, extraInfo); break;
                    case COMMAND_SEND_DATA: onSendData(serviceId, dataId, errorCode, extraInfo); break;
                    case COMMAND_RESPONSE: onResponse(serviceId, dataId, errorCode, data == null ? new byte[0] : data, extraInfo); break;
                    default: break;
                }
            } catch (IPCException e) {
                android.util.Log.e("TaoBaseService", "callback failed", e);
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
