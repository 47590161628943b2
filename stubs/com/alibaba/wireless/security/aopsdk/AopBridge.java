// Stand-in for the aopsdk bridge (outside): lets every call through, untimed, and hands back its result or
// rethrows its failure.
package com.alibaba.wireless.security.aopsdk;

public class AopBridge {
    public boolean callBeforeBridge(Invocation invocation) {
        return true;
    }

    public void callAfterBridge(Invocation invocation) {
    }

    public boolean getTp() {
        return false;
    }

    public void reportTimeCost(Invocation invocation) {
    }

    public Object resultBridge(Invocation invocation) throws Throwable {
        resultBridgeV(invocation);
        return invocation.getResult();
    }

    public void resultBridgeV(Invocation invocation) throws Throwable {
        if (invocation.getThrowable() != null) {
            throw invocation.getThrowable();
        }
    }
}
