/*
 * Fits the fragment's current label group to the rectangle where the current image view draws its
 * image. The group is placed at the rectangle's top-left corner and given its width and height,
 * and then the same rectangle is passed on to the group.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Rect;
import android.widget.FrameLayout;

final class ImageMultipleEditFragment$9$1 implements Runnable {
    final ImageMultipleEditFragment$9 owner;

    @Override
    public final void run() {
        Rect rect = owner.fragment.mCurrentFeatureGPUImageView.getImageRect();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) owner.fragment.mCurrentLabelGroup.getLayoutParams();
        params.setMargins(rect.left, rect.top, 0, 0);
        params.width = rect.width();
        params.height = rect.height();
        owner.fragment.mCurrentLabelGroup.setLayoutParams(params);
        owner.fragment.mCurrentLabelGroup.updateImageRect(rect);
    }

    ImageMultipleEditFragment$9$1(ImageMultipleEditFragment$9 owner) {
        this.owner = owner;
    }
}
