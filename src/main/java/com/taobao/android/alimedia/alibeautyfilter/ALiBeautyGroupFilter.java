/*
 * Chains eight GPU capture filters into one beauty pass: AliBeautyBaiscFilter, two MeanBlurFilter
 * stages, a mean filter, two more MeanBlurFilter stages, an image blend and a colour-table step.
 * onDraw feeds each filter's output texture into the next filter. Before the mean and blend
 * filters draw, it wires extra source textures from earlier stages into them. onSizeChange runs
 * the blur and mean stages at half resolution and recomputes their sampling steps.
 * updateBeautyData forwards two slider values to the blend and colour-table filters.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.content.Context;

import com.taobao.android.alimedia.blur.MeanBlurFilter;
import com.taobao.android.alimedia.filter.CaptureGroupFilter;
import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.nio.FloatBuffer;

public final class ALiBeautyGroupFilter extends CaptureGroupFilter {

    private AliBeautyBaiscFilter aliBeautyBaiscFilter = new AliBeautyBaiscFilter();
    private final MeanBlurFilter meanBlurFilter1 = new MeanBlurFilter();
    private final MeanBlurFilter meanBlurFilter2 = new MeanBlurFilter();
    private final AliBeautyMeanFilter aliBeautyMeanFilter;
    private final MeanBlurFilter meanBlurFilter3;
    private final MeanBlurFilter meanBlurFilter4;
    private final AliBeautyBlendImageFilter aliBeautyBlendImageFilter;
    private final AliBeautyColorTableLightenFilter aliBeautyColorTableLightenFilter;

    public ALiBeautyGroupFilter(Context context) {
        // The try exists because the colour-table filter's constructor declares IOException.
        // rethrow passes that exception on unchecked, and the throw keeps the final fields
        // definitely assigned.
        try {
            meanBlurFilter1.updateTexel(0f, 0.00234375f);
            meanBlurFilter2.updateTexel(0.004166667f, 0f);
            aliBeautyMeanFilter = new AliBeautyMeanFilter();
            meanBlurFilter3 = new MeanBlurFilter();
            meanBlurFilter4 = new MeanBlurFilter();
            meanBlurFilter3.updateTexel(0f, 0.00234375f);
            meanBlurFilter4.updateTexel(0.004166667f, 0f);
            aliBeautyBlendImageFilter = new AliBeautyBlendImageFilter();
            aliBeautyBlendImageFilter.blurAlpha = 0.6f;
            aliBeautyBlendImageFilter.widthOffset = 0.0013888889f;
            aliBeautyBlendImageFilter.heightOffset = 0.00078125f;

            aliBeautyColorTableLightenFilter = new AliBeautyColorTableLightenFilter(context);
            aliBeautyColorTableLightenFilter.uniAlpha = 0.8f;
            // Registration order is the draw order, because each filter reads the texture produced
            // by the one before it. As a result, the blend stage's main input is the output of
            // meanBlurFilter4.
            addFilter(aliBeautyBaiscFilter);
            addFilter(meanBlurFilter1);
            addFilter(meanBlurFilter2);
            addFilter(aliBeautyMeanFilter);
            addFilter(meanBlurFilter3);
            addFilter(meanBlurFilter4);
            addFilter(aliBeautyBlendImageFilter);
            addFilter(aliBeautyColorTableLightenFilter);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
        aliBeautyBaiscFilter.onSizeChange(width, height);

        meanBlurFilter1.onSizeChange(width / 2, height / 2);
        meanBlurFilter2.onSizeChange(width / 2, height / 2);
        aliBeautyMeanFilter.onSizeChange(width / 2, height / 2);
        meanBlurFilter3.onSizeChange(width / 2, height / 2);
        meanBlurFilter4.onSizeChange(width / 2, height / 2);
        aliBeautyBlendImageFilter.onSizeChange(width, height);
        aliBeautyColorTableLightenFilter.onSizeChange(width, height);

        // The steps use integer halves of the size. At 720x1280, meanBlurFilter1 gets (0, 1.5/360
        // ≈ 0.00417) and meanBlurFilter2 gets (1.5/640 ≈ 0.00234, 0). A width or height below 2
        // halves to 0 and gives an infinite step.
        meanBlurFilter1.setTexel(0f, 1.5f / (width / 2));
        meanBlurFilter2.setTexel(1.5f / (height / 2), 0);
        meanBlurFilter3.setTexel(0f, 1.5f / (width / 2));
        meanBlurFilter4.setTexel(1.5f / (height / 2), 0);
        // The blend filter samples at full resolution, one pixel apart: 1/720 by 1/1280 in the
        // example above.
        aliBeautyBlendImageFilter.setTexel(1.0f / (width), 1.0f / (height));
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer) {
        // The chain's input is stored here before textureId is overwritten stage by stage in the
        // loop.
        mFirstTextureId = textureId;

        for (ICaptureFilter filter : mFilters) {
            // The mean filter's second input is the basic filter's output. The blend filter gets
            // that same output as its second input and meanBlurFilter2's output as its third. The
            // blend filter binds these ids in its onDrawArraysPre.
            if (filter instanceof AliBeautyMeanFilter && aliBeautyBaiscFilter != null) {
                aliBeautyMeanFilter.filterSourceTexture2 = aliBeautyBaiscFilter.getTextureId();
            } else if (filter instanceof AliBeautyBlendImageFilter && aliBeautyBaiscFilter != null && meanBlurFilter2 != null) {
                aliBeautyBlendImageFilter.filterSourceTexture2 = aliBeautyBaiscFilter.getTextureId();
                aliBeautyBlendImageFilter.filterSourceTexture3 = meanBlurFilter2.getTextureId();
            }
            filter.onDraw(textureId, cubeBuffer);
            textureId = filter.getTextureId();
        }
    }

    /**
     * Index 0 sets the colour-table filter's alpha and index 1 sets the blend filter's blurAlpha,
     * so the array needs at least two entries. A one-element array applies index 0 and then throws
     * ArrayIndexOutOfBoundsException. A null array is ignored.
     */
    public void updateBeautyData(float[] beautyOption) {
        if (null == beautyOption) {
            return;
        }
        float colorTableValue = beautyOption[0];

        if (aliBeautyColorTableLightenFilter != null) {
            aliBeautyColorTableLightenFilter.setTexel(colorTableValue);
        }

        float castValue = beautyOption[1];
        if (aliBeautyBlendImageFilter != null) {
            aliBeautyBlendImageFilter.setTexel(castValue);
        }

    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
