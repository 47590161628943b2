package com.taobao.taopai.business.session;

/**
 * The part of a mission that a page runs; its type names it in the mission's tracking.
 */
public enum SubMission {
    RECORE("record"),
    IMPORT("import"),
    IMAGEEDIT("imageEdit"),
    IMAGEMERGE("imageMerge"),
    PUBLISH("publish"),
    VIDEOEDIT("videoEdit"),
    CLIPLOCAL("clipLocal"),
    VIDEOMERGE("videoMerge");

    private final String type;

    SubMission(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
