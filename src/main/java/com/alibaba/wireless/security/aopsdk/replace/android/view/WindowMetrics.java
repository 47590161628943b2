/*
 * Wraps WindowMetrics.getBounds so that, with the SDK config enabled, reading a window's bounds
 * goes through the bridge from AopManager. The Invocation targets the metrics object. The before
 * hook chooses between two paths. On the hooked path the real result or error is stored on the
 * invocation, and the caller gets resultBridge's value cast to Rect. On the other path getBounds
 * is called directly and timed in a finally block.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class WindowMetrics extends AopBridge{
    public static android.graphics.Rect getBounds(android.view.WindowMetrics windowMetrics) throws Throwable {


        if(!ConfigManager.getInstance().isEnabled()) {
            return windowMetrics.getBounds();
        }
        // getBounds takes no arguments; the metrics object is the invocation target.
        Object[] argsV2_0 = new Object[]{};
        Invocation invocationV153_0 = new Invocation(
                "android.view.WindowMetrics.getBounds()", windowMetrics, argsV2_0);
        AopBridge bridgeExt153_0 = AopManager.getInstance().getBridge();
        long startTime153_0 = 0;
        if(bridgeExt153_0.callBeforeBridge(invocationV153_0)) {
            // If the call is blocked, getBounds is not called and the returned Rect comes entirely
            // from resultBridge.
            if(!invocationV153_0.shouldBlock()) {
                try {
                    if(bridgeExt153_0.getTp()) {
                        startTime153_0 = System.nanoTime();
                    }
                    final android.graphics.Rect rV2_0 = windowMetrics.getBounds();
                    if(bridgeExt153_0.getTp()) {
                        // The nanoTime difference divided by 1000 gives microseconds; for example,
                        // 800,000 ns is stored as 800.
                        invocationV153_0.invokeTimeCost = (System.nanoTime() - startTime153_0) / 1000;
                    }
                    invocationV153_0.setResult(rV2_0);
                } catch(Throwable e){
                    invocationV153_0.setThrowable(e);
                }
            }
            bridgeExt153_0.callAfterBridge(invocationV153_0);
            if(bridgeExt153_0.getTp()) {
                bridgeExt153_0.reportTimeCost(invocationV153_0);
            }
            // The cast expects a Rect or null from resultBridge, and null is passed to the caller
            // as is.
            return (android.graphics.Rect)bridgeExt153_0.resultBridge(invocationV153_0);
        } else {
            if(bridgeExt153_0.getTp()) {
                startTime153_0 = System.nanoTime();
            }
            try{
                final android.graphics.Rect rV2_0 = windowMetrics.getBounds();
                // On the direct path the caller gets getBounds' own Rect, and any exception
                // propagates after timing.
                return rV2_0;
            } catch(Throwable t){
                throw t;
            } finally {
                if(bridgeExt153_0.getTp()) {
                    invocationV153_0.invokeTimeCost = (System.nanoTime()-startTime153_0)/1000;
                }
                if(bridgeExt153_0.getTp()) {
                    bridgeExt153_0.reportTimeCost(invocationV153_0);
                }
            }
        }
    }



}
