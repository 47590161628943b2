// Stand-in for the image loader's animated drawable: a bitmap drawable that also tells its frame count.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable {

    private final int frameCount;

    public AnimatedImageDrawable(Resources resources, Bitmap firstFrame, int frameCount) {
        super(resources, firstFrame);
        this.frameCount = frameCount;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
