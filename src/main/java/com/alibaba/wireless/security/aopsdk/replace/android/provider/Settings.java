/*
 * Wraps the static Settings.Secure.getString lookup. When the SDK config is enabled, each call
 * becomes an Invocation and is routed through the bridge that AopManager returns. The bridge's
 * before hook decides whether the real lookup runs at all. Its after hook and resultBridge then
 * produce the value the caller receives. Time cost is measured and reported only while the
 * bridge's getTp() is true.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.provider;

import com.alibaba.wireless.security.aopsdk.AopBridge;
import com.alibaba.wireless.security.aopsdk.AopManager;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.config.ConfigManager;

public class Settings extends AopBridge {
    public static class Secure {

        public static String getString(android.content.ContentResolver cr, String name) throws Throwable {
            //未开启时，直接调用原生方法返回即可
            if(!ConfigManager.getInstance().isEnabled() ) {
                return android.provider.Settings.Secure.getString(cr, name);
            }
            // The arguments are boxed in call order so hooks can read them by index. The
            // invocation's target is null because the wrapped method is static.
            Object[] argsV3_0 = new Object[]{cr,name};
            Invocation invocationV135_0 = new Invocation(
                    "android.provider.Settings$Secure.getString(android.content.ContentResolver,java.lang.String)", null, argsV3_0);
            //获取外部扩展桥
            AopBridge bridgeExt135_0 = AopManager.getInstance().getBridge();
            long startTime135_0 = 0;
            // A true result selects the hooked path. Unless the call is blocked, the real lookup
            // runs and its result or error is stored on the invocation instead of being returned
            // or thrown. The caller then receives whatever resultBridge yields after the after
            // hook.
            if(bridgeExt135_0.callBeforeBridge(invocationV135_0)) {
                if(invocationV135_0.shouldBlock() == false){
                    try{
                        //取出可能已被修改的参数
                        final android.content.ContentResolver cr135_0 = (android.content.ContentResolver) invocationV135_0.getArgL(0);
                        final java.lang.String name135_0 = (java.lang.String) invocationV135_0.getArgL(1);
                        if(bridgeExt135_0.getTp() == true) startTime135_0 = System.nanoTime();
                        final java.lang.String rV3_0 = android.provider.Settings.Secure.getString(cr135_0, name135_0);
                        // Dividing the nanoTime difference by 1000 gives microseconds; for
                        // example, 2,500,000 ns is stored as 2500.
                        if(bridgeExt135_0.getTp() == true) invocationV135_0.invokeTimeCost = (System.nanoTime()-startTime135_0)/1000;
                        //处理返回结果
                        invocationV135_0.setResult( rV3_0 );
                    }
                    catch(java.lang.Throwable e){
                        invocationV135_0.setThrowable( e );
                    }
                }
                bridgeExt135_0.callAfterBridge(invocationV135_0);
                if(bridgeExt135_0.getTp() == true) bridgeExt135_0.reportTimeCost(invocationV135_0);
                return (java.lang.String)bridgeExt135_0.resultBridge(invocationV135_0);
            }
            else{
                // On the unhooked path the lookup uses the caller's own arguments and any
                // exception propagates unchanged. The finally block still records and reports the
                // time cost, so a failing call is timed as well.
                if(bridgeExt135_0.getTp() == true) startTime135_0 = System.nanoTime();
                try{
                    //原始方法调用
                    final java.lang.String rV3_0 = android.provider.Settings.Secure.getString(cr, name);
                    return rV3_0;
                }
                catch(Throwable t){
                    throw t;
                }
                finally{
                    if(bridgeExt135_0.getTp() == true) invocationV135_0.invokeTimeCost = (System.nanoTime()-startTime135_0)/1000;
                    if(bridgeExt135_0.getTp() == true) bridgeExt135_0.reportTimeCost(invocationV135_0);
                }
            }
        }
    }
}
