/*
 * Copies the image-related switches and photo count limits from TaopaiParams into a Config and
 * installs it on the shared Pissarro instance. A null params, or the pissarro business scene,
 * leaves the current config unchanged.
 */
package com.taobao.taopai.business.image;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Config;

public final class ImageConfig {

    public static void Config(TaopaiParams params) {
        if (params == null) {
            return;
        }

        //while bizScene equal pissarro
        //没有配置项
        if (TextUtils.equals(params.bizScene, "pissarro")){
            return;
        }
        Config.Builder config = new Config.Builder();
        // The clip switch and the cut switch below are both driven by enableImageCut.
        config.setEnableClip(params.enableImageCut);
        config.setEnableFilter(params.enableImageFilter);
        config.setEnableGraffiti(params.enableImageDraw);
        config.setEnableMosaic(params.enableImageMasonic);
        config.setEnableSticker(params.enableImageSticker);
        // Posture is disabled whatever the params say.
        config.setEnablePosture(false);
        config.setEnableEdit(params.enableImageEdit);
        config.setEnableCut(params.enableImageCut);
        config.setMaxSelectCount(params.photoMax);
        config.setMinSelectCount(params.photoMin);
        config.setBizScene(params.bizScene);
        config.setBizLine(params.bizLine);
        // The sticker limit is fixed at 6 and is not read from params.
        config.setMaxStickerCount(6);
        Config imageConfig = config.build();
        // Replaces any earlier config and may turn artwork mode on.
        Pissarro.instance().setConfig(imageConfig);
    }
}
