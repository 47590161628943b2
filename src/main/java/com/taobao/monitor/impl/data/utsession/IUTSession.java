package com.taobao.monitor.impl.data.utsession;

/**
 * The UT analytics session whose id the monitor reads.
 */
public interface IUTSession {
    String getUtsid();
}
