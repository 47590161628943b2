package com.taobao.taopai.business.bean.tracker;

import androidx.annotation.Keep;

/**
 * The device's state while a mission runs.
 */
@Keep
public class Performance {
    public Memory memory;
    public Batteries batteries;
    public Cpu cpu;
}
