/*
 * Serializable record grouping filter, beauty and process SubRender settings.
 */
package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

public class Render implements Serializable {
    public SubRender filter;
    public SubRender beauty;
    public SubRender process;
}
