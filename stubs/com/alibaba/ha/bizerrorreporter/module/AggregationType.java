// Stand-in for the business-error reporting SDK (com.alibaba.ha.bizerrorreporter): how reports are grouped.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT, STACK
}
