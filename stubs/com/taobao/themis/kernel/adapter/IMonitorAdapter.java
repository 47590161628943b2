// Stand-in for the themis container's monitor adapter type (com.taobao.themis.kernel.adapter.IMonitorAdapter).
package com.taobao.themis.kernel.adapter;

import com.alibaba.fastjson.JSONObject;

public interface IMonitorAdapter {
    void trackAlarm(boolean success, String module, String monitorPoint, String errorCode, String errorMsg, String arg);

    void trackCounter(String module, String monitorPoint, int count, String arg);

    void trackStat(String module, String monitorPoint, JSONObject dimensionValues, JSONObject measureValues);
}
