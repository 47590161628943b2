/*
 * Immutable record of how image colour is encoded: range, model, primaries and transfer, all set
 * once by the constructor. fastjson reads and writes each field under the key in its JSONField, so
 * the transfer field appears as colorTransfer, not its Java name.
 */
package com.taobao.tixel.graphics.color;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.annotations.TriState;

public final class ColorDescription {
    @JSONField(name = "colorModel")
    public final @ColorModel int colorModel;

    @JSONField(name = "colorPrimaries")
    public final @ColorPrimaries int colorPrimaries;

    @JSONField(name = "colorTransfer")
    public final @ColorTransferCharacteristics int colorTransferCharacteristics;

    /**
     * NativeDraw2D counts only the value 1 as full range; every other value is treated as limited
     * range.
     */
    @JSONField(name = "fullRange")
    public final @TriState int fullRange;

    public ColorDescription(
        final @TriState int fullRange,
        final @ColorModel int colorModel,
        final @ColorPrimaries int colorPrimaries,
        final @ColorTransferCharacteristics int colorTransferCharacteristics
    ) {
        this.fullRange = fullRange;
        this.colorModel = colorModel;
        this.colorPrimaries = colorPrimaries;
        this.colorTransferCharacteristics = colorTransferCharacteristics;
    }
}
