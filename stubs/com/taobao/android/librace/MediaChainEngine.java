// Stand-in for the librace effect engine (com.taobao.android.librace): keeps its input, output, time, effects (filter, beauty, face shape, sticker) and a scene of nodes; it draws nothing.
package com.taobao.android.librace;

import android.content.Context;

import java.util.Map;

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
    private String filterPath;
    private float filterWeight;
    private Map<Integer, Float> beautyParams;
    private Map<Integer, Float> shapeParams;
    private String stickerPath;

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

    /** A colour lookup table applied with the weight; null removes the filter. */
    public void setFilter(String path, float weight) {
        this.filterPath = path;
        this.filterWeight = weight;
    }

    public void setBeautyParams(Map<Integer, Float> params) {
        this.beautyParams = params;
    }

    public void setShapeParams(Map<Integer, Float> params) {
        this.shapeParams = params;
    }

    /** The sticker resource's folder; null removes the sticker. */
    public void setSticker(String path) {
        this.stickerPath = path;
    }

    public void release() {
        scene.getChildren().clear();
    }
}
