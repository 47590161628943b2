/*
 * Forwards alarm, counter and stat records to AppMonitor away from the caller's thread. Each
 * method fetches the registered IExecutorService, takes its IDLE executor and queues one task that
 * makes the AppMonitor call. Any Throwable inside a task is logged under the tag TMSMonitorImpl
 * and not rethrown. A failure while fetching the executor or queuing the task does reach the
 * caller.
 */
package com.taobao.themis.inside.adapter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.themis.kernel.adapter.IMonitorAdapter;
import com.taobao.themis.kernel.basic.TMSLogger;
import com.taobao.themis.kernel.executor.ExecutorType;
import com.taobao.themis.kernel.executor.IExecutorService;
import com.taobao.themis.kernel.manager.TMSAdapterManager;

/**
 * 监控接口，应用监控
 */
public class TMSMonitorImpl implements IMonitorAdapter {
    /**
     * 提交一个报警日志
     *
     * @param success 是否成功
     * @param module 模块名，应该根据自身来取
     * @param monitorPoint 监控点名称
     * @param errorCode 错误码
     * @param errorMsg 错误消息
     * @param arg 模块自己所用
     */
    @Override
    public void trackAlarm(final boolean success, final String module, final String monitorPoint, final String errorCode, final String errorMsg, final String arg) {
        ((IExecutorService)TMSAdapterManager.get(IExecutorService.class)).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            // When TMSExecutorImpl is the registered service, IDLE tasks go to its secondary pool,
            // so the commit happens some time after trackAlarm returns.
            @Override
            public void run() {
                try {
                    if (success) {
                        AppMonitor.Alarm.commitSuccess(module, monitorPoint, arg);
                    } else {
                        // Only the failure path passes errorCode and errorMsg; on success they are
                        // ignored.
                        AppMonitor.Alarm.commitFail(module, monitorPoint, arg, errorCode, errorMsg);
                    }
                } catch (Throwable throwable) {
                    TMSLogger.e("TMSMonitorImpl", "", throwable);
                }
            }
        });
    }

    /**
     * 提交一个计数日志。
     *
     * @param module       模块名，应该根据自身来取
     * @param monitorPoint 监控点名称
     * @param arg          模块自己所用
     * @param count        增加数值
     */
    @Override
    public void trackCounter(final String module, final String monitorPoint, final int count, final String arg) {
        ((IExecutorService)TMSAdapterManager.get(IExecutorService.class)).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppMonitor.Counter.commit(module, monitorPoint, arg, count);
                } catch (Throwable throwable) {
                    // Logs only the throwable with an empty message; the counter is not retried.
                    TMSLogger.e("TMSMonitorImpl", "", throwable);
                }
            }
        });
    }

    /**
     * 提交一个统计日志
     *
     * @param module          模块名，应该根据自身来取
     * @param monitorPoint    监控点名称
     * @param dimensionValues 日志中的维度
     * @param measureValues   日志中的度量
     */
    @Override
    public void trackStat(final String module, final String monitorPoint, final JSONObject dimensionValues, final JSONObject measureValues) {
        ((IExecutorService)TMSAdapterManager.get(IExecutorService.class)).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is reported when dimensions are null or empty or measures are null.
                    // A non-null but empty measures object still goes on to registration and
                    // commit.
                    if (dimensionValues == null || dimensionValues.size() < 1 || measureValues == null) {
                        return;
                    }

                    DimensionSet dimensionSet = DimensionSet.create();
                    DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                    for (String key : dimensionValues.keySet()) {
                        dimensionSet.addDimension(new Dimension(key));
                        // Each dimension key is declared and also given its value, read as a
                        // string.
                        dimensionValueSet.setValue(key, dimensionValues.getString(key));
                    }

                    MeasureSet measureSet = MeasureSet.create();
                    MeasureValueSet measureValueSet = MeasureValueSet.create();
                    for (String key : measureValues.keySet()) {
                        measureSet.addMeasure(new Measure(key));
                        // Measure values are read as doubles; fastjson's getDoubleValue gives 0
                        // for a null value.
                        measureValueSet.setValue(key, measureValues.getDoubleValue(key));
                    }
                    // Registration uses the keys of this record and runs on every call, before the
                    // commit that depends on it.
                    AppMonitor.register(module, monitorPoint, measureSet, dimensionSet, true);
                    AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
                } catch (Throwable throwable) {
                    TMSLogger.e("TMSMonitorImpl", "", throwable);
                }
            }
        });
    }
}
