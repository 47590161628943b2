/*
 * Wraps a Handler on a given Looper as the work queue for one GL context, identified to the EGL
 * driver by index. Work arrives as posted Runnables or as messages carrying a Handler.Callback,
 * which handleMessage dispatches to. Making a surface current and committing it are allowed only
 * on the handler's thread. Fence syncs are created only for devices reporting major version 3 or
 * higher.
 */
package com.taobao.taopai.opengl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.util.ThreadCompat;

public final class DefaultCommandQueue implements Handler.Callback {
    /* package */ final int index;
    /* package */ final DriverEGL driver;
    /* package */ final GraphicsDevice device;
    /* package */ final Handler handler;

    public DefaultCommandQueue(int index, Looper looper, DriverEGL driver, GraphicsDevice device) {
        this.driver = driver;
        this.index = index;
        this.device = device;

        this.handler = new Handler(looper, this);
    }

    public boolean commit(RenderOutput output) throws CalledFromWrongThreadException {
        // Throws CalledFromWrongThreadException rather than committing from another thread.
        if (!ThreadCompat.isCurrentThread(this.handler)) {
            throw new CalledFromWrongThreadException();
        }
        return this.driver.commit(output);
    }

    public FenceSync createFenceSync() {
        if (this.device.getDescription().versionMajor >= 3) {
            return new FenceSyncES3(this);
        }
        // Devices below major version 3 get UnsupportedOperationException.
        throw new UnsupportedOperationException("fence sync not supported");
    }

    public void enqueue(Runnable command) {
        this.handler.post(command);
    }

    public void enqueueAndReleaseFenceSync(FenceSync fence) {
        // Queues the fence first, then closes this handle to it.
        fence.enqueueTo();
        fence.close();
    }

    public GraphicsDevice getDevice() {
        return device;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean handleMessage(Message message) {
        Object object = message.obj;
        // Messages from postMessage carry their Callback in obj; any other message is reported as
        // handled and dropped. Runnables from enqueue are run by the Handler itself and never
        // reach this method.
        if (object instanceof Handler.Callback) {
            return ((Handler.Callback)object).handleMessage(message);
        }
        return true;
    }

    public boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public void postMessage(int what, int arg1, Handler.Callback callback) {
        // arg1 travels in the message, while arg2 is always 0.
        handler.obtainMessage(what, arg1, 0, callback).sendToTarget();
    }

    public void postMessage(int what, Handler.Callback callback) {
        handler.obtainMessage(what, callback).sendToTarget();
    }

    public boolean setCurrentSurface(RenderOutput output) throws CalledFromWrongThreadException {
        if (!ThreadCompat.isCurrentThread(this.handler)) {
            throw new CalledFromWrongThreadException();
        }
        return this.driver.setCurrent(this.index, output);
    }
}
