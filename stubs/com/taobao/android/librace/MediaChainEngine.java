// Stand-in for the librace effect engine (com.taobao.android.librace): keeps its input, output and time, and a scene of nodes; it draws nothing.
package com.taobao.android.librace;

import android.content.Context;

public class MediaChainEngine {
    /** Receives the engine's business events. */
    public interface BizCallBackListener {
    }

    private final RaceNode scene;
    private int inputTexture;
    private int inputWidth;
    private int inputHeight;
    private boolean inputOes;
    private int outTexture;
    private int outWidth;
    private int outHeight;
    private long currentPts;

    /** The scene starts with one root node, under which the nodes of a composition go. */
    public MediaChainEngine(Context context) {
        scene = new RaceNode();
        scene.createChild();
    }

    public RaceNode getScene() {
        return scene;
    }

    public void setInputTexture(int texture, int width, int height, boolean oes) {
        this.inputTexture = texture;
        this.inputWidth = width;
        this.inputHeight = height;
        this.inputOes = oes;
    }

    public void updateOutTexture(int texture, int width, int height) {
        this.outTexture = texture;
        this.outWidth = width;
        this.outHeight = height;
    }

    public void removeOutTexture() {
        this.outTexture = 0;
    }

    public void setCurrentPts(long ptsMillis) {
        this.currentPts = ptsMillis;
    }

    public void resetAllGLState() {
    }

    public void renderTexture(float[] matrix) {
    }
}
