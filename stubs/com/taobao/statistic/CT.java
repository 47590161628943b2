// Stand-in for the old UT statistic SDK's control types (com.taobao.statistic.CT): the kinds of control a hit names.
package com.taobao.statistic;

public enum CT {
    Button
}
