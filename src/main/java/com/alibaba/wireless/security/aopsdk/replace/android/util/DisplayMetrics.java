/*
 * Reads the public heightPixels and widthPixels fields of a DisplayMetrics object through the
 * bridge. The invocation signatures are the wrapper names getheightPixels and getwidthPixels,
 * without parameter lists. With the config disabled the field is read directly. Otherwise each
 * read runs in this order: before hook, optional field read, after hook, optional time report,
 * then resultBridge. The boxed Integer it returns is unboxed for the caller.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.util;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class DisplayMetrics extends AopBridge{
    public static int getheightPixels(android.util.DisplayMetrics dm) throws Throwable {


        if(!ConfigManager.getInstance().isEnabled()) {
            return dm.heightPixels;
        }
        // No arguments are passed; the metrics object itself becomes the invocation target.
        Object[] argsV2_0 = new Object[]{};
        Invocation invocationV205_0 = new Invocation(
                "android.util.DisplayMetrics.getheightPixels", dm, argsV2_0);
        AopBridge bridgeExt205_0 = AopManager.getInstance().getBridge();
        long startTime205_0 = 0;
        if(bridgeExt205_0.callBeforeBridge(invocationV205_0)) {
            // A blocked read skips the field access, so this method sets no result. What the
            // caller gets then depends on resultBridge.
            if(!invocationV205_0.shouldBlock()) {
                try {
                    if(bridgeExt205_0.getTp()) {
                        startTime205_0 = System.nanoTime();
                    }
                    final int rV3_0 = dm.heightPixels;
                    if(bridgeExt205_0.getTp()) {
                        invocationV205_0.invokeTimeCost = (System.nanoTime() - startTime205_0) / 1000;
                    }
                    // The int is autoboxed to Integer here, and resultBridge's value is cast back
                    // to Integer below.
                    invocationV205_0.setResult(rV3_0);
                } catch(Throwable e){
                    invocationV205_0.setThrowable(e);
                }
            }
            bridgeExt205_0.callAfterBridge(invocationV205_0);
            if(bridgeExt205_0.getTp()) {
                bridgeExt205_0.reportTimeCost(invocationV205_0);
            }
            Object result = bridgeExt205_0.resultBridge(invocationV205_0);
            // A null result, such as after a blocked read with nothing set, becomes 0. This avoids
            // a NullPointerException on unboxing.
            if(result != null) {
                return (Integer)result;
            }
            return 0;
        } else {
            if(bridgeExt205_0.getTp()) {
                startTime205_0 = System.nanoTime();
            }
            try{
                // A plain field read throws only if dm is null. The try and finally exist so that
                // the read is timed and reported.
                final int rV3_0 = dm.heightPixels;
                return rV3_0;
            } catch(Throwable t){
                throw t;
            } finally {
                if(bridgeExt205_0.getTp()) {
                    invocationV205_0.invokeTimeCost = (System.nanoTime()-startTime205_0)/1000;
                }
                if(bridgeExt205_0.getTp()) {
                    bridgeExt205_0.reportTimeCost(invocationV205_0);
                }
            }
        }
    }



    public static int getwidthPixels(android.util.DisplayMetrics dm) throws Throwable {


        if(!ConfigManager.getInstance().isEnabled()) {
            return dm.widthPixels;
        }
        Object[] argsV2_0 = new Object[]{};
        // The flow is the same as the height read, with its own invocation and timer. The index
        // suffix only keeps the local names apart.
        Invocation invocationV205_1 = new Invocation(
                "android.util.DisplayMetrics.getwidthPixels", dm, argsV2_0);
        AopBridge bridgeExt205_1 = AopManager.getInstance().getBridge();
        long startTime205_1 = 0;
        if(bridgeExt205_1.callBeforeBridge(invocationV205_1)) {
            if(!invocationV205_1.shouldBlock()) {
                try {
                    if(bridgeExt205_1.getTp()) {
                        startTime205_1 = System.nanoTime();
                    }
                    final int rV3_0 = dm.widthPixels;
                    if(bridgeExt205_1.getTp()) {
                        invocationV205_1.invokeTimeCost = (System.nanoTime() - startTime205_1) / 1000;
                    }
                    invocationV205_1.setResult(rV3_0);
                } catch(Throwable e){
                    invocationV205_1.setThrowable(e);
                }
            }
            bridgeExt205_1.callAfterBridge(invocationV205_1);
            if(bridgeExt205_1.getTp()) {
                bridgeExt205_1.reportTimeCost(invocationV205_1);
            }
            Object result = bridgeExt205_1.resultBridge(invocationV205_1);
            if(result != null) {
                return (Integer)result;
            }
            // Zero is likewise the width returned when resultBridge yields null.
            return 0;
        } else {
            if(bridgeExt205_1.getTp()) {
                startTime205_1 = System.nanoTime();
            }
            try{
                final int rV3_0 = dm.widthPixels;
                return rV3_0;
            } catch(Throwable t){
                throw t;
            } finally {
                if(bridgeExt205_1.getTp()) {
                    invocationV205_1.invokeTimeCost = (System.nanoTime()-startTime205_1)/1000;
                }
                if(bridgeExt205_1.getTp()) {
                    bridgeExt205_1.reportTimeCost(invocationV205_1);
                }
            }
        }
    }



}
