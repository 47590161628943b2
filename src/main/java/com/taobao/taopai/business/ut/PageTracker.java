/*
 * Concrete Tracker that only forwards a page name and spm to the base class, adding no behavior.
 */
package com.taobao.taopai.business.ut;

public class PageTracker extends Tracker {
    public PageTracker(String page, String spm) {
        super(page, spm);
    }
}
