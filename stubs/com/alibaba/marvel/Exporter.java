// Stand-in for the marvel engine's exporter (com.alibaba.marvel): runs an export and reports to its monitor.
package com.alibaba.marvel;

import com.alibaba.marvel.java.ExportMonitor;

public abstract class Exporter {
    protected volatile ExportMonitor monitor = new ExportMonitor() {
    };
    protected volatile boolean cancelled;

    public void setMonitor(ExportMonitor monitor) {
        this.monitor = monitor;
    }

    public void cancel() {
        cancelled = true;
    }

    public void destroy() {
    }

    protected abstract void start(MeEditor editor);
}
