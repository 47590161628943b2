// Stand-in for the Phenix image loader (com.taobao.phenix.intf.event.FailPhenixEvent): an image could not be loaded.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class FailPhenixEvent {
    private final PhenixTicket ticket;
    private final String url;
    private final int resultCode;

    public FailPhenixEvent(PhenixTicket ticket, String url, int resultCode) {
        this.ticket = ticket;
        this.url = url;
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUrl() {
        return url;
    }
}
