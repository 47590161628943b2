// Stand-in for the Phenix image loader (com.taobao.phenix.intf.event.SuccPhenixEvent): an image was loaded.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.PhenixTicket;

public class SuccPhenixEvent {
    private final PhenixTicket ticket;
    private final String url;
    private final BitmapDrawable drawable;
    private final boolean immediate;

    public SuccPhenixEvent(PhenixTicket ticket, String url, BitmapDrawable drawable, boolean immediate) {
        this.ticket = ticket;
        this.url = url;
        this.drawable = drawable;
        this.immediate = immediate;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** True when the bitmap came from the memory cache. */
    public boolean isImmediate() {
        return immediate;
    }

    public String getUrl() {
        return url;
    }
}
