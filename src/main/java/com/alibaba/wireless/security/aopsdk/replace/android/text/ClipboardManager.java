/*
 * Intercepts getText and setText on the legacy text ClipboardManager. With the SDK config
 * disabled, each call goes straight to the manager. Otherwise the call is described by an
 * Invocation whose target is the manager instance and is passed through the bridge from
 * AopManager. Both methods follow the same order: before hook, optional real call, after hook,
 * optional time report, then resultBridge for the read or resultBridgeV for the write.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.text;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class ClipboardManager extends AopBridge {



    public static java.lang.CharSequence getText(android.text.ClipboardManager cm) throws Throwable {
        if(!ConfigManager.getInstance().isEnabled()) {
            return cm.getText();
        }
        // getText takes no arguments, so the invocation carries an empty array. The manager itself
        // is the target, which lets hooks see which clipboard is being read.
        Object[] argsV2_0 = new Object[]{};
        Invocation invocationV134_0 = new Invocation(
                "android.text.ClipboardManager.getText()", cm, argsV2_0);
        AopBridge bridgeExt134_0 = AopManager.getInstance().getBridge();
        long startTime134_0 = 0;
        // When the before hook returns true, an error thrown by getText is stored on the
        // invocation and not rethrown here. Whether the caller sees it depends on resultBridge.
        if(bridgeExt134_0.callBeforeBridge(invocationV134_0)) {
            if(invocationV134_0.shouldBlock() == false){
                try{
                    if(bridgeExt134_0.getTp() == true) startTime134_0 = System.nanoTime();
                    final java.lang.CharSequence rV2_0 = cm.getText();
                    if(bridgeExt134_0.getTp() == true) invocationV134_0.invokeTimeCost = (System.nanoTime()-startTime134_0)/1000;
                    invocationV134_0.setResult( rV2_0 );
                }
                catch(java.lang.Throwable e){
                    invocationV134_0.setThrowable( e );
                }
            }
            bridgeExt134_0.callAfterBridge(invocationV134_0);
            if(bridgeExt134_0.getTp() == true) bridgeExt134_0.reportTimeCost(invocationV134_0);
            // The cast expects resultBridge to return a CharSequence or null.
            return (java.lang.CharSequence)bridgeExt134_0.resultBridge(invocationV134_0);
        }
        else{
            if(bridgeExt134_0.getTp() == true) startTime134_0 = System.nanoTime();
            try{
                final java.lang.CharSequence rV2_0 = cm.getText();
                return rV2_0;
            }
            catch(Throwable t){
                throw t;
            }
            finally{
                if(bridgeExt134_0.getTp() == true) invocationV134_0.invokeTimeCost = (System.nanoTime()-startTime134_0)/1000;
                if(bridgeExt134_0.getTp() == true) bridgeExt134_0.reportTimeCost(invocationV134_0);
            }
        }
    }



    public static void setText(android.text.ClipboardManager cm, java.lang.CharSequence text) throws Throwable {


        if(!ConfigManager.getInstance().isEnabled()) {
            cm.setText(text);
            return;
        }


        // Only the text goes into the argument array; the manager travels as the invocation
        // target.
        Object[] argsV2_0 = new Object[]{text};
        Invocation invocationV134_0 = new Invocation(
                "android.text.ClipboardManager.setText(java.lang.CharSequence)", cm, argsV2_0);
        AopBridge bridgeExt134_0 = AopManager.getInstance().getBridge();
        long startTime134_0 = 0;
        if(bridgeExt134_0.callBeforeBridge(invocationV134_0)) {
            if(invocationV134_0.shouldBlock() == false){
                try{
                    // The text written is the one held at index 0 of the invocation. If that
                    // differs from the caller's text, the invocation's value is what lands on the
                    // clipboard.
                    final java.lang.CharSequence text134_0 = (java.lang.CharSequence) invocationV134_0.getArgL(0);
                    if(bridgeExt134_0.getTp() == true) startTime134_0 = System.nanoTime();
                    cm.setText(text134_0);
                    if(bridgeExt134_0.getTp() == true) invocationV134_0.invokeTimeCost = (System.nanoTime()-startTime134_0)/1000;
                    // A void call still records an outcome, so null is set as the result before
                    // the after hook runs.
                    invocationV134_0.setResult( null );
                }
                catch(java.lang.Throwable e){
                    invocationV134_0.setThrowable( e );
                }
            }
            bridgeExt134_0.callAfterBridge(invocationV134_0);
            if(bridgeExt134_0.getTp() == true) bridgeExt134_0.reportTimeCost(invocationV134_0);
            // resultBridgeV completes the void call, and nothing is returned to the caller.
            bridgeExt134_0.resultBridgeV(invocationV134_0);
        }
        else{
            if(bridgeExt134_0.getTp() == true) startTime134_0 = System.nanoTime();
            try{
                // If the before hook returns false, the caller's own text is written and any
                // exception propagates. Timing is still reported in the finally block.
                cm.setText(text);
            }
            catch(Throwable t){
                throw t;
            }
            finally{
                if(bridgeExt134_0.getTp() == true) invocationV134_0.invokeTimeCost = (System.nanoTime()-startTime134_0)/1000;
                if(bridgeExt134_0.getTp() == true) bridgeExt134_0.reportTimeCost(invocationV134_0);
            }
        }
    }




}
