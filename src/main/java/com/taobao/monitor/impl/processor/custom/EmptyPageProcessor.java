package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * 空白页面处理器
 * 
 * 该类是BasePageProcessor的一个实现，但所有方法都被重写为空实现。
 * 通过继承BasePageProcessor并重写其所有方法，可以避免实际的页面处理逻辑被执行。
 */
public final class EmptyPageProcessor extends BasePageProcessor {

    /**
     * 页面级调度初始化
     * 
     * 该方法为空实现，不会执行任何实际的初始化逻辑。
     */
    @Override
    protected final void initDispatcher() {

    }

    /**
     * 生命周期监听
     * 
     * 该方法为空实现，不会注册任何生命周期监听器。
     */
    @Override
    protected final void watchLifecycle() {
        // 空实现，不执行任何生命周期监听操作
    }

    /**
     * 页面级处理流水线初始化
     * 
     * 该方法为空实现，不会执行任何实际的流水线初始化逻辑。
     */
    @Override
    protected final void initProcedure() {
        // 空实现，不执行任何流程初始化操作
    }

    /**
     * 内存不足回调处理
     * 
     * 该方法为空实现，不会处理任何内存不足事件。
     */
    @Override
    public final void onLowMemory() {
        // 空实现，不处理内存不足事件
    }

    /**
     * 属性添加
     * 
     * 该方法为空实现，不会添加任何属性。
     * 
     * @param data 属性数据
     */
    @Override
    public final void addProperty(Object data) {
        // 空实现，不添加任何监控属性数据
    }

    /**
     * 阶段事件
     * 
     * 该方法为空实现，不会添加任何阶段事件。
     * 
     * @param stage 阶段名称
     * @param time 阶段发生时间
     */
    @Override
    public final void onStage(String stage, long time) {
        // 空实现，不添加任何阶段事件数据
    }

    /**
     * 图片阶段事件处理
     * 
     * 该方法为空实现，不会处理任何图片阶段事件。
     * 
     * @param type 阶段类型
     */
    @Override
    public final void onImageStage(int type) {

    }

    /**
     * 网络阶段事件处理
     * 
     * 该方法为空实现，不会处理任何网络阶段事件。
     * 
     * @param type 阶段类型
     */
    @Override
    public final void onNetworkStage(int type) {

    }

    /**
     * 屏幕状态改变回调处理
     * 
     * 该方法为空实现，不会处理任何屏幕状态改变事件。
     * 
     * @param event 屏幕状态改变事件名称
     */
    @Override
    public final void screenChanged(@NonNull String event) {

    }

    /** =========================================页面级别数据========================================= */
    /**
     * 页面帧率数据每秒回调处理
     * 
     * 该方法为空实现，不会处理任何页面帧率数据回调。
     * 
     * @param bizId 业务ID
     * @param fps 帧率
     * @param fpsMin 最小帧率
     * @param midFps 中位帧率
     * @param higFps 高位帧率
     * @param allFrame 总帧数
     * @param jankCnt 卡顿次数
     */
    @Override
    public final void frameDataPerSecond(String bizId, int fps, int fpsMin, int midFps, int higFps, int allFrame, int jankCnt) {

    }

    /**
     * 电量变化回调
     * 
     * 该方法为空实现，不会处理任何电量变化事件。
     * 
     * @param temperature 温度
     * @param current 电流
     * @param voltage 电压
     */
    @Override
    public final void batteryChanged(float temperature, int current, int voltage) {

    }

    /**
     * 传感器注册回调
     * 
     * 该方法为空实现，不会处理任何传感器注册事件。
     * 
     * @param type 传感器类型
     * @param sensorValue 传感器数值
     * @param currentApm 时间
     */
    @Override
    public final void sensorRegister(String type, int sensorValue, long currentApm) {

    }

    /**
     * 传感器反注册回调
     * 
     * 该方法为空实现，不会处理任何传感器反注册事件。
     * 
     * @param type 传感器类型
     */
    @Override
    public final void sensorUnRegister(String type) {

    }

    /** ===================================页面级别指标监听===================================== */

    /**
     * 页面被创建
     *
     * 该方法为空实现，不会处理任何页面创建事件。
     *
     * @param pageName 页面名称
     * @param pageUrl 页面地址
     * @param data 相关信息
     * @param currentApm 时间
     */
    @Override
    public final void processPageCreate(String pageName, String pageUrl, Map<String, Object> data, long currentApm) {

    }

    /**
     * 页面出现
     * 
     * 该方法为空实现，不会处理任何页面出现事件。
     */
    @Override
    public final void processPageAppear(long currentApm) {

    }

    /**
     * 页面可见
     *
     * 该方法为空实现，不会处理任何页面可见事件。
     */
    @Override
    public final void processPageVisible(long currentApm) {

    }

    /**
     * 页面消失
     * 
     * 该方法为空实现，不会处理任何页面消失事件。
     */
    @Override
    public final void processPageDisappear(long currentApm) {

    }

    /**
     * 页面被销毁
     *
     * 该方法为空实现，不会处理任何页面销毁事件。
     */
    @Override
    public final void processPageDestroy(long currentApm) {

    }

    /**
     * 页面渲染开始
     * 
     * 该方法为空实现，不会处理任何渲染开始事件。
     */
    @Override
    public final void processPageRenderStart(long currentApm) {

    }

    /**
     * Render progress callback. This is an empty implementation like every other override in this
     * class: the percent and currentApm values are ignored and nothing is recorded. Because no
     * range check is made, any float (negative, above 100, NaN) is accepted and dropped without
     * error, so callers get no feedback either way. The method is final, so a page given this
     * processor never reports render progress, and adding progress logic here would break the rule
     * that this class does no page processing at all.
     */
    @Override
    public final void processPageRenderPercent(float percent, long currentApm) {

    }

    /**
     * 页面可交互
     * 
     * 该方法为空实现，不会处理任何页面可交互事件。
     */
    @Override
    public final void processPageInteractive(long currentApm) {

    }


    /**
     * 页面加载错误
     * 
     * 该方法为空实现，不会处理任何页面错误事件。
     */
    @Override
    public final void processPageLoadError(int errorCode) {
        // 空实现，不处理页面错误事件
    }

    /**
     * 页面点击时间回调处理
     * 
     * 该方法为空实现，不会处理任何页面点击事件回调。
     * 
     * @param currentApm 时间
     */
    @Override
    public final void onPageClickTime(long currentApm) {

    }

    /**===============================Activity基础事件监听===================================*/
    /**
     * 回调按键事件
     * 
     * 该方法为空实现，不会处理任何按键事件。
     * 
     * @param activity 触发按键的Activity
     * @param event 触发的按键事件
     * @param currentApm 时间
     */
    @Override
    public final void onKey(Activity activity, KeyEvent event, long currentApm) {

    }

    /**
     * 回调触摸事件
     * 
     * 该方法为空实现，不会处理任何触摸事件。
     * 
     * @param activity 触发触摸事件的Activity
     * @param type 触摸事件类型
     * @param x X坐标点
     * @param y Y坐标点
     * @param currentApm 时间
     */
    @Override
    public final void onTouch(Activity activity, int type, float x, float y, long currentApm) {

    }

    /**
     * 变化回调
     * 
     * 该方法为空实现，不会处理任何变化事件。
     * 
     * @param type 类型
     * @param currentApm 时间
     */
    @Override
    public final void onChanged(int type, long currentApm) {
        // 空实现，不处理变化事件
    }

}
