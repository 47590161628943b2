/*
 * Maps a string key to the page a flow returns to. Each constant pairs that key with a target
 * activity class name.
 */
package com.taobao.taopai.business.common;

/**
 * 定义返回的类型
 */
public enum ReturnType {

    //返回裁剪页面
    CLIP("clip", "ClipLocalVideoActivity"),

    //返回编辑页面，带有merge处理过程
    EDIT("edit", "TPMergeVideoActivity"),

    //返回编辑页面，不带merge处理过程
    EDIT_NO_MERGE("edit_no_merge", "TPEditVideoActivity"),

    //返回发布页面，带的是merge处理的视频
    PUBLISH("publish", "TPMergeVideoActivity");


    ReturnType(String desc, String className) {
        this.desc = desc;
        this.className = className;
    }
    public final String desc;
    /**
     * EDIT and PUBLISH both name TPMergeVideoActivity, so the class name alone does not
     * distinguish them.
     */
    public final String className;

    /**
     * Matching is exact and case-sensitive, so "Clip", null or an unknown key all return defType,
     * which may itself be null.
     */
    public static ReturnType parse(String name, ReturnType defType) {
        if(name == null) {
            return defType;
        }
        switch (name) {
            case "publish":
                return PUBLISH;
            case "clip":
                return CLIP;
            case "edit":
                return EDIT;

            case "edit_no_merge":
                return EDIT_NO_MERGE;
            default:
                return defType;
        }
    }
}
