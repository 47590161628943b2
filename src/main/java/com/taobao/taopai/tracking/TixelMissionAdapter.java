/*
 * One object serves two roles, chosen by the type of its target. As a Consumer it casts the target
 * to ImageExporter and passes the bitmap to a static ImageExporter method. As a SingleOnSubscribe
 * it casts the target to DefaultTixelMission and runs collectCompositorInfo. A target of the wrong
 * type throws ClassCastException when called.
 */
package com.taobao.taopai.tracking;

import android.graphics.Bitmap;

import com.taobao.taopai.business.image.task.ImageExporter;
import com.taobao.tixel.api.function.Consumer;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class TixelMissionAdapter implements Consumer, SingleOnSubscribe {
    public final Object target;

    public TixelMissionAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        ImageExporter.$r8$lambda$WUVDVMrLmLgCi7NZ996Ukv7bh2g((ImageExporter) this.target, (Bitmap) obj);
    }

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        DefaultTixelMission.collectCompositorInfo((DefaultTixelMission) this.target, singleEmitter);
    }
}
