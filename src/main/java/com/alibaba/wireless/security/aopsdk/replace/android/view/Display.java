/*
 * Wraps four Display methods that fill a caller-supplied output object. getMetrics and
 * getRealMetrics fill a DisplayMetrics, while getRealSize and getSize fill a Point. None of them
 * returns a value, so their only effect reaches the caller through that output object. With the
 * config disabled the display is called directly. Otherwise the output object is boxed as the
 * single argument and the display becomes the invocation target. The call then goes through the
 * bridge's before hook, an optional real call, the after hook, an optional time report and
 * resultBridgeV. Each method keeps its own invocation and timer variables, told apart by suffix.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class Display extends AopBridge{
    public static void getMetrics(android.view.Display display, android.util.DisplayMetrics outMetrics) throws Throwable {

        if(!ConfigManager.getInstance().isEnabled()) {
            display.getMetrics(outMetrics);
            return;
        }
        // The output object is the only argument; hooks reach the display through the invocation
        // target.
        Object[] argsV2_0 = new Object[]{outMetrics};
        Invocation invocationV202_0 = new Invocation(
                "android.view.Display.getMetrics(android.util.DisplayMetrics)", display, argsV2_0);
        AopBridge bridgeExt202_0 = AopManager.getInstance().getBridge();
        long startTime202_0 = 0;
        // When the before hook returns true, an error from getMetrics is stored on the invocation
        // rather than thrown here.
        if(bridgeExt202_0.callBeforeBridge(invocationV202_0)) {
            if(!invocationV202_0.shouldBlock()) {
                try {
                    // The display fills whichever DisplayMetrics sits at index 0 of the
                    // invocation. If that is not the caller's object, this call does not write to
                    // the caller's outMetrics.
                    final android.util.DisplayMetrics outMetrics202_0 = (android.util.DisplayMetrics) invocationV202_0.getArgL(0);
                    if(bridgeExt202_0.getTp()) {
                        startTime202_0 = System.nanoTime();
                    }
                    display.getMetrics(outMetrics202_0);
                    if(bridgeExt202_0.getTp()) {
                        invocationV202_0.invokeTimeCost = (System.nanoTime() - startTime202_0) / 1000;
                    }
                    // Null marks the void call as finished, so the after hook sees a recorded
                    // result.
                    invocationV202_0.setResult(null);
                } catch(Throwable e){
                    invocationV202_0.setThrowable(e);
                }
            }
            bridgeExt202_0.callAfterBridge(invocationV202_0);
            if(bridgeExt202_0.getTp()) {
                bridgeExt202_0.reportTimeCost(invocationV202_0);
            }
            // resultBridgeV settles the void call. If the call was blocked, this method itself has
            // written nothing into outMetrics.
            bridgeExt202_0.resultBridgeV(invocationV202_0);
        } else {
            if(bridgeExt202_0.getTp()) {
                startTime202_0 = System.nanoTime();
            }
            try{
                // On the unhooked path the caller's own object is filled and exceptions propagate.
                // The finally block reports timing even when getMetrics fails.
                display.getMetrics(outMetrics);
            } catch(Throwable t){
                throw t;
            } finally {
                if(bridgeExt202_0.getTp()) {
                    invocationV202_0.invokeTimeCost = (System.nanoTime()-startTime202_0)/1000;
                }
                if(bridgeExt202_0.getTp()) {
                    bridgeExt202_0.reportTimeCost(invocationV202_0);
                }
            }
        }
    }



    /**
     * getRealMetrics follows the same sequence as getMetrics. Only the display method called and
     * the signature string differ.
     */
    public static void getRealMetrics(android.view.Display display, android.util.DisplayMetrics outMetrics) throws Throwable {

        if(!ConfigManager.getInstance().isEnabled()) {
            display.getRealMetrics(outMetrics);
            return;
        }
        Object[] argsV2_0 = new Object[]{outMetrics};
        Invocation invocationV202_1 = new Invocation(
                "android.view.Display.getRealMetrics(android.util.DisplayMetrics)", display, argsV2_0);
        AopBridge bridgeExt202_1 = AopManager.getInstance().getBridge();
        long startTime202_1 = 0;
        if(bridgeExt202_1.callBeforeBridge(invocationV202_1)) {
            if(!invocationV202_1.shouldBlock()) {
                try {
                    // As with getMetrics, the object filled is the one at index 0 of the
                    // invocation, not necessarily the caller's.
                    final android.util.DisplayMetrics outMetrics202_1 = (android.util.DisplayMetrics) invocationV202_1.getArgL(0);
                    if(bridgeExt202_1.getTp()) {
                        startTime202_1 = System.nanoTime();
                    }
                    display.getRealMetrics(outMetrics202_1);
                    if(bridgeExt202_1.getTp()) {
                        invocationV202_1.invokeTimeCost = (System.nanoTime() - startTime202_1) / 1000;
                    }
                    // Null stands for the void call's result so the after hook runs with an
                    // outcome set.
                    invocationV202_1.setResult(null);
                } catch(Throwable e){
                    invocationV202_1.setThrowable(e);
                }
            }
            bridgeExt202_1.callAfterBridge(invocationV202_1);
            if(bridgeExt202_1.getTp()) {
                bridgeExt202_1.reportTimeCost(invocationV202_1);
            }
            bridgeExt202_1.resultBridgeV(invocationV202_1);
        } else {
            if(bridgeExt202_1.getTp()) {
                startTime202_1 = System.nanoTime();
            }
            try{
                // The direct call fills the caller's own outMetrics, and its time is reported in
                // the finally block.
                display.getRealMetrics(outMetrics);
            } catch(Throwable t){
                throw t;
            } finally {
                if(bridgeExt202_1.getTp()) {
                    invocationV202_1.invokeTimeCost = (System.nanoTime()-startTime202_1)/1000;
                }
                if(bridgeExt202_1.getTp()) {
                    bridgeExt202_1.reportTimeCost(invocationV202_1);
                }
            }
        }
    }



    /**
     * getRealSize fills a Point instead of a DisplayMetrics; the hook sequence is unchanged.
     */
    public static void getRealSize(android.view.Display display, android.graphics.Point outSize) throws Throwable {

        if(!ConfigManager.getInstance().isEnabled()) {
            display.getRealSize(outSize);
            return;
        }
        Object[] argsV2_0 = new Object[]{outSize};
        Invocation invocationV202_2 = new Invocation(
                "android.view.Display.getRealSize(android.graphics.Point)", display, argsV2_0);
        AopBridge bridgeExt202_2 = AopManager.getInstance().getBridge();
        long startTime202_2 = 0;
        if(bridgeExt202_2.callBeforeBridge(invocationV202_2)) {
            if(!invocationV202_2.shouldBlock()) {
                try {
                    // The Point filled is the one the invocation holds at index 0. The caller sees
                    // the size only if that is its own object.
                    final android.graphics.Point outSize202_2 = (android.graphics.Point) invocationV202_2.getArgL(0);
                    if(bridgeExt202_2.getTp()) {
                        startTime202_2 = System.nanoTime();
                    }
                    display.getRealSize(outSize202_2);
                    if(bridgeExt202_2.getTp()) {
                        invocationV202_2.invokeTimeCost = (System.nanoTime() - startTime202_2) / 1000;
                    }
                    // The void call records null so the after hook and resultBridgeV see a
                    // completed invocation.
                    invocationV202_2.setResult(null);
                } catch(Throwable e){
                    invocationV202_2.setThrowable(e);
                }
            }
            bridgeExt202_2.callAfterBridge(invocationV202_2);
            if(bridgeExt202_2.getTp()) {
                bridgeExt202_2.reportTimeCost(invocationV202_2);
            }
            bridgeExt202_2.resultBridgeV(invocationV202_2);
        } else {
            if(bridgeExt202_2.getTp()) {
                startTime202_2 = System.nanoTime();
            }
            try{
                // The unhooked call writes into the caller's outSize, and any exception propagates
                // after timing is reported.
                display.getRealSize(outSize);
            } catch(Throwable t){
                throw t;
            } finally {
                if(bridgeExt202_2.getTp()) {
                    invocationV202_2.invokeTimeCost = (System.nanoTime()-startTime202_2)/1000;
                }
                if(bridgeExt202_2.getTp()) {
                    bridgeExt202_2.reportTimeCost(invocationV202_2);
                }
            }
        }
    }



    /**
     * getSize mirrors getRealSize, with its own signature string and display method.
     */
    public static void getSize(android.view.Display display, android.graphics.Point outSize) throws Throwable {

        if(!ConfigManager.getInstance().isEnabled()) {
            display.getSize(outSize);
            return;
        }
        Object[] argsV2_0 = new Object[]{outSize};
        Invocation invocationV202_3 = new Invocation(
                "android.view.Display.getSize(android.graphics.Point)", display, argsV2_0);
        AopBridge bridgeExt202_3 = AopManager.getInstance().getBridge();
        long startTime202_3 = 0;
        if(bridgeExt202_3.callBeforeBridge(invocationV202_3)) {
            if(!invocationV202_3.shouldBlock()) {
                try {
                    // The size is written into the Point at index 0 of the invocation, which may
                    // not be the caller's outSize.
                    final android.graphics.Point outSize202_3 = (android.graphics.Point) invocationV202_3.getArgL(0);
                    if(bridgeExt202_3.getTp()) {
                        startTime202_3 = System.nanoTime();
                    }
                    display.getSize(outSize202_3);
                    if(bridgeExt202_3.getTp()) {
                        invocationV202_3.invokeTimeCost = (System.nanoTime() - startTime202_3) / 1000;
                    }
                    invocationV202_3.setResult(null);
                } catch(Throwable e){
                    invocationV202_3.setThrowable(e);
                }
            }
            bridgeExt202_3.callAfterBridge(invocationV202_3);
            if(bridgeExt202_3.getTp()) {
                bridgeExt202_3.reportTimeCost(invocationV202_3);
            }
            // When the call was blocked, the real getSize is skipped and this method leaves
            // outSize as the caller passed it.
            bridgeExt202_3.resultBridgeV(invocationV202_3);
        } else {
            if(bridgeExt202_3.getTp()) {
                startTime202_3 = System.nanoTime();
            }
            try{
                // The direct path fills the caller's own Point, and the finally block reports its
                // time even on failure.
                display.getSize(outSize);
            } catch(Throwable t){
                throw t;
            } finally {
                if(bridgeExt202_3.getTp()) {
                    invocationV202_3.invokeTimeCost = (System.nanoTime()-startTime202_3)/1000;
                }
                if(bridgeExt202_3.getTp()) {
                    bridgeExt202_3.reportTimeCost(invocationV202_3);
                }
            }
        }
    }



}
