/*
 * Chooses the host/port strategy for the Tnet channel from SampleSipListener flags read on every
 * call: the AMDC strategy when enabled, else the default sip strategy, else none. Each strategy is
 * created lazily once and then reused, and sipSampleType records which branch the last lookup took
 * (2, 1 or 0). init starts the listener; sipCount stays at -1 until setSipCount is called from
 * within the package.
 */
package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;

public final class TnetSipManager {
    public static final String TAG_STATIC_TNET_HOST_PORT = "utanalytics_static_tnet_host_port"; 
    private static TnetSipManager instance;
    private TnetDefaultSipHostPortStrategy sipStrategy;
    private TnetAmdcSipHostPortStrategy amdcSipStrategy;
    
    private int sipSampleType;
    private int sipCount;
    
    static {
        TnetSipManager.instance = null;
    }
    
    public TnetSipManager() {
        super();
        this.sipSampleType = 0;
        this.sipCount = -1;
    }
    
    /**
     * Synchronized so concurrent first calls share one instance; the constructor is public, so
     * other instances can still be created.
     */
    public static synchronized TnetSipManager getInstance() {
        if(TnetSipManager.instance == null) {
            TnetSipManager.instance = new TnetSipManager();
        }
        return TnetSipManager.instance;
    }

    /**
     * Reports 0 until getTnetHostPortStrategy has created the AMDC strategy.
     */
    public final int getAmdcSipNumber() {
        int number;
        if (this.amdcSipStrategy != null) {
            number = this.amdcSipStrategy.getAmdcSipNumber();
        }
        else {
            number = 0;
        }
        return number;
    }

    public final ITnetHostPortStrategy getTnetHostPortStrategy() {
        ITnetHostPortStrategy strategy;
        // The AMDC check comes first, so it wins when both flags are enabled.
        if (SampleSipListener.getInstance().isAmdcSipEnable()) {
            if (this.amdcSipStrategy == null) {
                this.amdcSipStrategy = new TnetAmdcSipHostPortStrategy();
            }
            this.sipSampleType = 2;
            strategy = this.amdcSipStrategy;
        }
        else if(SampleSipListener.getInstance().isSipEnable()){
            if (this.sipStrategy == null) {
                this.sipStrategy = new TnetDefaultSipHostPortStrategy();
            }
            this.sipSampleType = 1;
            strategy = this.sipStrategy;
        }else {
            this.sipSampleType = 0;
            // Callers get null when neither flag is enabled and must handle a missing strategy.
            strategy = null;
        }
        return strategy;
    }

    public final int getSipCount() {
        return this.sipCount;
    }

    public final int getSipSampleType() {
        return this.sipSampleType;
    }

    public final void init() {
        SampleSipListener.getInstance().init();
    }

	final void setSipCount(int sipCount) {
		this.sipCount = sipCount;
	}
}
