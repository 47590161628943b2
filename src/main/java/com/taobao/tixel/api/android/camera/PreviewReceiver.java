/*
 * Receives a preview image description and individual timed preview frames, each frame passed with
 * the PassRef annotation.
 */
package com.taobao.tixel.api.android.camera;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.PassRef;

public interface PreviewReceiver {

    void onPreviewConfigure(ImageDescription imageDescription);

    void onPreviewFrame(@PassRef TimedImage<?> image);

}
