package com.taobao.taopai.business.beautyfilter;

/**
 * One page of the beauty and filter panel: its title and its kind, "filter" or "beauty".
 */
public final class BeautyFilterType {
    public String name;
    public String type;
}
