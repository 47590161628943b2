// Stand-in for the business-error reporting SDK (com.alibaba.ha.bizerrorreporter): one error report.
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public AggregationType aggregationType;
    public String businessType;
    public String exceptionCode;
    public String exceptionId;
    public String exceptionDetail;
    public String exceptionArg1;
    public Thread thread;
    public Throwable throwable;
}
