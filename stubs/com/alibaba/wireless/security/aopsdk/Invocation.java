// Stand-in for the aopsdk invocation (outside): one wrapped call, its arguments and its outcome.
package com.alibaba.wireless.security.aopsdk;

public class Invocation {
    public long invokeTimeCost;
    private final String signature;
    private final Object target;
    private final Object[] args;
    private Object result;
    private Throwable throwable;

    public Invocation(String signature, Object target, Object[] args) {
        this.signature = signature;
        this.target = target;
        this.args = args;
    }

    public Object getArgL(int index) {
        return args[index];
    }

    public boolean shouldBlock() {
        return false;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
