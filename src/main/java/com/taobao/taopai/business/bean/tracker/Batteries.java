package com.taobao.taopai.business.bean.tracker;

import androidx.annotation.Keep;

/**
 * Battery left, in percent.
 */
@Keep
public class Batteries {
    public int remain;
}
