// Stand-in for the mtop business layer (com.taobao.tao.remotebusiness.RemoteBusiness): hands each request to the
// replacement service in stubs/mtopserver, off the main thread, and calls the listener back on the main thread.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopserver.MtopServer;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RemoteBusiness {
    /**
     * All requests share this one daemon thread, so the stub runs them one at a time and in order,
     * where the mtop library can run several at once.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mtop-network");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * This stub never reads mtopProp, so settings made on it are ignored, while the mtop library
     * applies them to the call.
     */
    public final MtopNetworkProp mtopProp = new MtopNetworkProp();
    private final MtopRequest request;
    private IRemoteBaseListener listener;
    private volatile boolean cancelled;

    private RemoteBusiness(MtopRequest request) {
        this.request = request;
    }

    public static RemoteBusiness build(MtopRequest request) {
        return new RemoteBusiness(request);
    }

    /** API_NAME, VERSION, NEED_ECODE and NEED_SESSION name the call; the bean's other non-null fields are its data. */
    public static RemoteBusiness build(IMTOPDataObject bean) {
        MtopRequest request = new MtopRequest();
        Map<String, Object> data = new LinkedHashMap<>();
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(bean);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                switch (field.getName()) {
                    case "API_NAME": request.setApiName((String) value); break;
                    case "VERSION": request.setVersion((String) value); break;
                    case "NEED_ECODE": request.setNeedEcode((Boolean) value); break;
                    case "NEED_SESSION": request.setNeedSession((Boolean) value); break;
                    default:
                        if (value != null) {
                            data.putIfAbsent(field.getName(), value);
                        }
                }
            }
        }
        request.setData(JSON.toJSONString(data));
        return new RemoteBusiness(request);
    }

    public RemoteBusiness registeListener(IRemoteBaseListener listener) {
        this.listener = listener;
        return this;
    }

    public void startRequest(Class<?> outClass) {
        NETWORK.execute(() -> {
            MtopResponse response = MtopServer.getInstance().handle(request);
            BaseOutDo out = null;
            if (response.isApiSuccess() && outClass != null && BaseOutDo.class.isAssignableFrom(outClass)) {
                out = (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), StandardCharsets.UTF_8), outClass);
            }
            BaseOutDo outDo = out;
            MAIN.post(() -> deliver(response, outDo));
        });
    }

    private void deliver(MtopResponse response, BaseOutDo outDo) {
        if (cancelled || listener == null) {
            return;
        }
        if (response.isApiSuccess()) {
            listener.onSuccess(0, response, outDo, null);
        } else if (response.isSystemError()) {
            listener.onSystemError(0, response, null);
        } else {
            listener.onError(0, response, null);
        }
    }

    public void cancelRequest() {
        // Only the callback is dropped here, and the request still reaches MtopServer, whereas the
        // mtop library also cancels the network call.
        cancelled = true;
    }
}
