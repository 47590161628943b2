/*
 * Abstract services a stage offers its extensions: context, bitmap loader, tracker and command
 * queue. It also has hooks to set source images, render outputs and canvas size, and to schedule
 * frames. Extensions in this package detach their output by passing null with a size of 0 by 0.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.media.android.BitmapLoader;

public abstract class ExtensionHost
{
    public abstract Context getContext();

    @NonNull
    public abstract BitmapLoader getBitmapLoader();

    public abstract Tracker getTracker();

    public abstract DefaultCommandQueue getCommandQueue();

    public abstract boolean hasPendingFrame();

    public abstract void setSourceImage(DeviceImageHost imageHost);

    public abstract void setRenderOutput(@Nullable RenderOutput renderOutput, int width, int height, int flags);

    public abstract void setRenderOutput(@Nullable RenderOutput renderOutput, int width, int height);

    public abstract void setCanvasSize(int width, int height);

    public abstract void setSecondSourceImage(DeviceImageHost host, Surface surfaceHolder);

    /**
     * Callers set ScheduleData.inTimestamp from System.currentTimeMillis or outTimestamp from a
     * float timestamp; the getters below use the same types.
     */
    public abstract boolean scheduleFrame(ScheduleData data);

    public abstract float getScheduleOutTimestamp();

    public abstract long getScheduleInTimestamp();

    public abstract void setRenderStateOutput(RenderStateOutputLink renderStateOutputLink);

    public abstract void setCaptureOutput(TextureOutputLink textureOutputLink);

    public abstract void notifyProgress();
}
