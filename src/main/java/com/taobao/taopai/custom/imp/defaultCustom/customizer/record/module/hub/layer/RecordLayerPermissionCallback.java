package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

/**
 * The permission dialog's way back to the record layer that shows it.
 */
public final class RecordLayerPermissionCallback implements PermissionDialog.PermissionCallback {

    private final RecordLayer mLayer;

    public RecordLayerPermissionCallback(RecordLayer layer) {
        mLayer = layer;
    }

    public RecordLayer getLayer() {
        return mLayer;
    }
}
