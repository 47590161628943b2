// Stand-in for the Phenix image loader (com.taobao.phenix.intf.PhenixTicket): the handle of one request.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private final String url;
    private volatile boolean cancelled;
    private volatile boolean done;

    PhenixTicket(String url) {
        this.url = url;
    }

    /** Stops the listeners of a request that has not yet completed. */
    public boolean cancel() {
        if (done) {
            return false;
        }
        cancelled = true;
        return true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    void done() {
        done = true;
    }
}
