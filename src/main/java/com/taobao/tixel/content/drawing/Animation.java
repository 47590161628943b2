/*
 * Serializable animation description mapped from JSON: a key, a time array, a value array, and a
 * timing function that stays linear when the JSON has no type field.
 */
package com.taobao.tixel.content.drawing;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.animation.LinearTimingFunction;
import com.taobao.tixel.dom.animation.TimingFunction;

import java.io.Serializable;

public class Animation implements Serializable {
    @JSONField(name = "key")
    @NonNull
    public String key;

    @JSONField(name = "time")
    @NonNull
    public float[] time;

    @JSONField(name = "value")
    @NonNull
    public float[] value;

    private TimingFunction timingFunction = LinearTimingFunction.LINEAR;

    @NonNull
    public TimingFunction getTimingFunction() {
        return timingFunction;
    }

    /**
     * The setter carries the JSON "type" name, so parsing writes the timing function through it,
     * while the getter has no JSON name of its own.
     */
    @JSONField(name = "type")
    public void setTimingFunction(@NonNull TimingFunction timingFunction) {
        this.timingFunction = timingFunction;
    }
}
