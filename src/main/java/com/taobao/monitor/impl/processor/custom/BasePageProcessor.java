/*
 * An abstract base for a page's processors. The constructor runs three setup hooks. The other
 * methods are callbacks that a subclass fills in for page lifecycle, render progress, key and
 * touch input, frame rate, battery and sensor readings, and 13 of these 23 callbacks carry a
 * currentApm time.
 */
package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.taobao.monitor.procedure.IPage;

import java.util.Map;

/**
 * A page's processor: it begins the page, takes its data and handles each stage of its lifecycle. Making one sets up
 * its dispatchers, its lifecycle watch and its procedure, in that order.
 */
public abstract class BasePageProcessor implements IPage.PageBeginStandard, IPage.PageDataSetter {

    /**
     * These hooks run from the base constructor, before any subclass field initializers or
     * constructor body. Inside them a subclass's own fields are still at their defaults (null, 0,
     * false). Keep this order if a later hook reads what an earlier one set up.
     */
    protected BasePageProcessor() {
        initDispatcher();
        watchLifecycle();
        initProcedure();
    }

    protected abstract void initDispatcher();

    protected abstract void watchLifecycle();

    protected abstract void initProcedure();

    public abstract void onLowMemory();

    public abstract void addProperty(Object data);

    /**
     * Takes the stage by name with its own time, while the image and network stage callbacks take
     * only an int type.
     */
    public abstract void onStage(String stage, long time);

    public abstract void onImageStage(int type);

    public abstract void onNetworkStage(int type);

    public abstract void screenChanged(@NonNull String event);

    public abstract void frameDataPerSecond(String bizId, int fps, int fpsMin, int midFps, int higFps, int allFrame, int jankCnt);

    public abstract void batteryChanged(float temperature, int current, int voltage);

    public abstract void sensorRegister(String type, int sensorValue, long currentApm);

    public abstract void sensorUnRegister(String type);

    public abstract void processPageCreate(String pageName, String pageUrl, Map<String, Object> data, long currentApm);

    public abstract void processPageAppear(long currentApm);

    public abstract void processPageVisible(long currentApm);

    public abstract void processPageDisappear(long currentApm);

    public abstract void processPageDestroy(long currentApm);

    public abstract void processPageRenderStart(long currentApm);

    public abstract void processPageRenderPercent(float percent, long currentApm);

    public abstract void processPageInteractive(long currentApm);

    /**
     * Unlike the other page callbacks, a load error carries no timestamp, only its code.
     */
    public abstract void processPageLoadError(int errorCode);

    public abstract void onPageClickTime(long currentApm);

    public abstract void onKey(Activity activity, KeyEvent event, long currentApm);

    public abstract void onTouch(Activity activity, int type, float x, float y, long currentApm);

    public abstract void onChanged(int type, long currentApm);
}
