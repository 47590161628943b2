package com.taobao.taopai.business.bean.tracker;

import androidx.annotation.Keep;

/**
 * The app's share of the CPU, in percent.
 */
@Keep
public class Cpu {
    public float use;
}
