/*
 * Clips the image to a rounded rectangle through the view's outline. The provider builds the
 * outline from the current size and mCornerRadius each time it is asked. setCornerRadius turns
 * clipping on only for a positive radius, then invalidates the outline so the provider runs again.
 */
package com.taobao.taopai.business.image.preview.view.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundedImageView extends ImageView {

    /**
     * Starts at 0, and clipping stays off until setCornerRadius is given a positive radius.
     */
    private float mCornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        setClipToOutline(radius > 0);
        // Without this call the old outline would stay, because the provider reads the radius only
        // when the outline is rebuilt.
        invalidateOutline();
    }
}
