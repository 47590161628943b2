/*
 * Holds a float tagged with a UnitType code, serializable as a plain value holder.
 */
package com.taobao.tixel.dom.value;

import androidx.annotation.Nullable;

import com.taobao.tixel.dom.UnitType;

import java.io.Serializable;

public class UnitFloat implements Serializable {
    public @UnitType int type = 0;
    public float value;

    /**
     * Copies both value and type from rhs, or resets both to zero when rhs is null.
     */
    public void set(@Nullable UnitFloat rhs) {
        if (null == rhs) {
            this.value = 0;
            this.type = 0;
        } else {
            this.value = rhs.value;
            this.type = rhs.type;
        }
    }
}
