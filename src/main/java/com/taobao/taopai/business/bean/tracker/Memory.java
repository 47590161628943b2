package com.taobao.taopai.business.bean.tracker;

import androidx.annotation.Keep;

/**
 * Memory that the app uses, in MB, and its growth.
 */
@Keep
public class Memory {
    public float appUsage;
    public float increment;
}
