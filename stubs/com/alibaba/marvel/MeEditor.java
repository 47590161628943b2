// Stand-in for the marvel engine's editor (com.alibaba.marvel): keeps the main clip and its time range (us).
package com.alibaba.marvel;

public final class MeEditor {
    private String clipPath;
    private long clipStartUs;
    private long clipEndUs = -1;

    /**
     * Sets the clip that the export is made of; an end below 0 means the end of the file.
     */
    public String addMainClip(String path, long startUs, long endUs) {
        this.clipPath = path;
        this.clipStartUs = startUs;
        this.clipEndUs = endUs;
        return "main";
    }

    public String getClipPath() {
        return clipPath;
    }

    public long getClipStartUs() {
        return clipStartUs;
    }

    public long getClipEndUs() {
        return clipEndUs;
    }

    public void setCanvasSize(int width, int height) {
    }

    public void setAnchor(String clipId, float x, float y) {
    }

    public void setPosition(String clipId, float x, float y) {
    }
}
