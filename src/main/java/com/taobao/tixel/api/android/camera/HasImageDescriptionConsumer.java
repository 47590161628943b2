/*
 * Lets an object expose an optional consumer of image descriptions; callers must handle a null
 * result.
 */
package com.taobao.tixel.api.android.camera;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.api.function.Consumer;

public interface HasImageDescriptionConsumer {
    @Nullable
    Consumer<ImageDescription> getImageDescriptorConsumer();
}
