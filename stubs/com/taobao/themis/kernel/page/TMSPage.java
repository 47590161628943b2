// Stand-in for the themis container's page (com.taobao.themis.kernel.page): one web page of an instance, which tells
// its lifecycle listeners of each stage. It carries no page extensions and no title bar.
package com.taobao.themis.kernel.page;

import com.taobao.themis.kernel.TMSInstance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TMSPage implements ITMSPage {
    private final TMSInstance instance;
    private final String url;
    private final List<LifeCycleListener> listeners = new CopyOnWriteArrayList<>();

    public TMSPage(TMSInstance instance, String url) {
        this.instance = instance;
        this.url = url;
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        listeners.add(listener);
    }

    @Override
    public TMSInstance getInstance() {
        return instance;
    }

    @Override
    public String getPageUrl() {
        return url;
    }

    @Override
    public String getRenderType() {
        // Fixed in this stub, while the themis page reports the render type it was built with.
        return "WEB";
    }

    @Override
    public <T> T getExtension(Class<T> type) {
        return null;
    }

    @Override
    public PageContext getPageContext() {
        return null;
    }

    @Override
    public void onStart() {
        for (LifeCycleListener listener : listeners) {
            listener.onStart(this);
        }
    }

    @Override
    public void onResume() {
        for (LifeCycleListener listener : listeners) {
            listener.onResume(this);
        }
    }

    @Override
    public void onPause() {
        for (LifeCycleListener listener : listeners) {
            listener.onPause(this);
        }
    }

    @Override
    public void onStop() {
        for (LifeCycleListener listener : listeners) {
            listener.onStop(this);
        }
    }

    @Override
    public void destroy() {
        listeners.clear();
    }
}
