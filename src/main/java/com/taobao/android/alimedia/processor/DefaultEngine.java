/*
 * Assembles a fixed pipeline for camera frames and exposes its settings through layer objects. The
 * constructor builds an OES conversion stage, a skin-beauty stage, a second beauty stage with no
 * filters and a color-table stage, then links them into an AMImageProcessorChain and creates the
 * layers. Callers set the input texture and effect settings through getLayer, call initialize with
 * the output size, call renderTo for each frame and finally call release. renderTo packs the layer
 * state into one reused AMProcessImageData, runs the chain and draws the result with the output
 * filter into the given framebuffer.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.taobao.android.alimedia.alibeautyfilter.ALiBeautyGroupFilter;
import com.taobao.android.alimedia.filter.AMColorTableGroupFilter;
import com.taobao.android.alimedia.filter.CaptureOESFilter;
import com.taobao.android.alimedia.sticker.AMOutputFilter;
import com.taobao.tixel.api.stage.compat.ColorTableFilterLayer;
import com.taobao.tixel.api.stage.compat.Layer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.api.stage.compat.TextureLayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Objects;

/**
 * 创建默认引擎
 */
public final class DefaultEngine {

    /**
     * 创建标志
     */
    public static final int CREATE_FLAG_DEBUG = 1 << 0;
    /**
     * Bit flags combined with |: EXTERNAL_TEXTURE puts the OES stage at the head of the chain, and
     * FILTER creates the color-table filter and makes its layer available.
     */
    public static final int CREATE_FLAG_EXTERNAL_TEXTURE = 1 << 1;
    public static final int CREATE_FLAG_FILTER = 1 << 2;

    /**
     * Only holds the context and options read by the constructor.
     */
    public static final class Builder {

        private Context context;
        private int options;

        /**
         * 设置上下文
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * 设置参数
         */
        public Builder setOptions(int options) {
            this.options = options;
            return this;
        }
    }

    private final AMProcessorChainContext mChainContext;
    private final AMOesProcessor mAMOESFilterProcessor;
    private final AMBeautyProcessor mAMAliBeautifyProcessor;
    private final AMBeautyProcessor mAMAliShapeBeautifyProcessor;
    private final AMFilterProcessor mAMFilterProcessor;
    private final ALiBeautyGroupFilter aLiBeautyGroupFilter;
    private final AMOutputFilter outputFilter;
    /**
     * 背景纹理
     */
    private final TextureLayer backgroundTextureLayer;
    /**
     * 滤镜层
     */
    private final ColorTableFilterLayer filterLayer;
    /**
     * 美颜层
     */
    private final SkinBeautifierLayer skinBeautifierLayer;
    /**
     * 颜色滤镜
     */
    @Nullable
    private final AMColorTableGroupFilter mColorTableFilter;
    /**
     * 处理数据链
     */
    private final AMImageProcessorChain<AMProcessImageData, AMProcessImageData> mAMProcessorChain;
    /**
     * 网格
     */
    private final FloatBuffer dataBuffer;
    /**
     * Lets release know whether the OES processor is reached through the chain.
     */
    private final boolean mOesInChain;

    /**
     * inputWidth through inputTextureMatrix are written by the background TextureLayer and read by
     * renderTo each frame.
     */
    private int inputWidth;
    private int inputHeight;
    private int inputTextureTarget;
    private int inputTextureName;
    private float[] inputTextureMatrix;

    /**
     * Reused for every frame; each processor changes and returns this same object.
     */
    AMProcessImageData processData = new AMProcessImageData();

    public DefaultEngine(Context context) {
        // The default is external-texture input, with debug timing and the color-table filter both
        // off.
        this(context, CREATE_FLAG_EXTERNAL_TEXTURE);
    }

    public DefaultEngine(Context context, int flags) {
        Builder builder = new Builder().setContext(context).setOptions(flags);

        // 初始化处理单元
        boolean debug = (builder.options & CREATE_FLAG_DEBUG) != 0;
        boolean useExternalTexture = (builder.options & CREATE_FLAG_EXTERNAL_TEXTURE) != 0;
        boolean filter = (builder.options & CREATE_FLAG_FILTER) != 0;
        this.mOesInChain = useExternalTexture;

        AMProcessorChainContext chainContext = new AMProcessorChainContext(debug);
        this.mChainContext = chainContext;

        final Context builderContext = builder.context;

        AMBeautyProcessor mGPUImageSkinFilter =
                new AMBeautyProcessor(builderContext);
        this.mAMAliBeautifyProcessor = mGPUImageSkinFilter;

        AMBeautyProcessor mGPUImageShapeFilter =
                new AMBeautyProcessor(builderContext);
        this.mAMAliShapeBeautifyProcessor = mGPUImageShapeFilter;

        AMFilterProcessor mGPUImageFilter =
                new AMFilterProcessor(builderContext);
        this.mAMFilterProcessor = mGPUImageFilter;

        AMOesProcessor mOesFilter =
                new AMOesProcessor(builderContext);

        // A single OES filter; its texture replaces the external texture for the later stages.
        mOesFilter.addFilter(new CaptureOESFilter());
        this.mAMOESFilterProcessor = mOesFilter;

        this.aLiBeautyGroupFilter = new ALiBeautyGroupFilter(builderContext);

        mGPUImageSkinFilter.addFilter(aLiBeautyGroupFilter);

        AMOutputFilter aoutputFilter = new AMOutputFilter();
        this.outputFilter = aoutputFilter;

        AMImageProcessorChain.Builder<AMProcessImageData> chainBuilder;
        if (useExternalTexture) {
            // External input gives OES → skin → shape → filter; otherwise the chain is skin →
            // shape → filter and the OES processor stays outside it.
            chainBuilder = new AMImageProcessorChain.Builder<>(mOesFilter);
            chainBuilder.next(mGPUImageSkinFilter).next(mGPUImageShapeFilter);
        } else {
            chainBuilder = new AMImageProcessorChain.Builder<>(mGPUImageSkinFilter);
            chainBuilder.next(mGPUImageShapeFilter);
        }
        chainBuilder.next(mGPUImageFilter);
        // build succeeds because the filter processor is the only tail and has no children.
        AMImageProcessorChain<AMProcessImageData, AMProcessImageData> mImageProcessorChain = chainBuilder.build();
        this.mAMProcessorChain = mImageProcessorChain;

        // 背景纹理层：绘制底层的纹理
        TextureLayer backgroundTextureLayer1 = new TextureLayer() {

            @Override
            public void setSize(int width, int height) {
                inputWidth = width;
                inputHeight = height;
            }

            @Override
            public void setTexture(int texture, int target, @Nullable float[] textureMatrix) {
                inputTextureName = texture;
                inputTextureTarget = target;
                inputTextureMatrix = textureMatrix;
            }
        };
        this.backgroundTextureLayer = backgroundTextureLayer1;
        // 滤镜
        ColorTableFilterLayer filter1 = new ColorTableFilterLayer() {

            private String colorTablePath;

            @Override
            public void setColorTablePath(String colorTablePath) {
                // The same path, two nulls included, returns early so setLookupResPath is not
                // called again.
                if (Objects.equals(this.colorTablePath, colorTablePath)) {
                    return;
                }
                this.colorTablePath = colorTablePath;
                // mColorTableFilter is null when CREATE_FLAG_FILTER was not given.
                if (null != mColorTableFilter) {
                    mColorTableFilter.setLookupResPath(colorTablePath);
                }
            }

            @Override
            public void setEnabled(boolean enabled) {
                if (null != mAMFilterProcessor) {
                    // Switches the whole color-table stage on or off.
                    mAMFilterProcessor.enable = enabled;
                }
            }

        };
        this.filterLayer = filter1;

        SkinBeautifierLayer skinBeautifierLayer1 = new SkinBeautifierLayer() {

            @Override
            public void setBeautifierParameterSet(float[] set) {
                if (aLiBeautyGroupFilter != null) {
                    // The parameter array is passed unchanged to the beauty group filter.
                    aLiBeautyGroupFilter.updateBeautyData(set);
                }
            }

            @Override
            public void setEnabled(boolean enabled) {
                if (null != mAMAliBeautifyProcessor) {
                    // Controls only the skin stage; no layer sets enable on the shape stage.
                    mAMAliBeautifyProcessor.enable = enabled;
                }
            }
        };
        this.skinBeautifierLayer = skinBeautifierLayer1;

        // 每个顶点：x, y, z, s, t
        float vtx[] = {
                -1.0f, 1.0f, 0.0f, 0, 1,
                -1.0f, -1.0f, 0.0f, 0, 0,
                1.0f, 1.0f, 0.0f, 1, 1,
                1.0f, -1.0f, 0.0f, 1, 0,
        };
        // 4 vertices × 5 floats = 20 floats, at 4 bytes each = 80 bytes, in a direct buffer in
        // native byte order as GLES20 expects for client-side arrays.
        FloatBuffer dataBuffer1 = ByteBuffer.allocateDirect(vtx.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer().put(vtx);
        // put moved the position to 20; resetting it lets readers start at the first vertex.
        dataBuffer1.position(0);
        this.dataBuffer = dataBuffer1;

        // 颜色过滤滤镜
        final AMColorTableGroupFilter colorTableGroupFilter = filter ? new AMColorTableGroupFilter(builderContext) : null;
        this.mColorTableFilter = colorTableGroupFilter;
        // Without the flag the filter processor stays empty and passes frames through.
        if (filter && null != colorTableGroupFilter) {
            mAMFilterProcessor.addFilter(colorTableGroupFilter);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayer(Class<T> layerClass) {
        if (TextureLayer.class == layerClass) {
            return (T) backgroundTextureLayer;
        }
        if (SkinBeautifierLayer.class == layerClass) {
            return (T) skinBeautifierLayer;
        }
        // Returns null for the color-table layer when the flag was not given, and for any other
        // layer class.
        if (ColorTableFilterLayer.class == layerClass && null != mColorTableFilter) {
            return (T) filterLayer;
        }
        return null;
    }

    /**
     * Each processor gets init and then the size, the OES processor too even when it is outside
     * the chain, and so does the output filter.
     */
    public void initialize(int width, int height) {
        mAMFilterProcessor.init();
        mAMFilterProcessor.onSizeChange(width, height);
        mAMOESFilterProcessor.init();
        mAMOESFilterProcessor.onSizeChange(width, height);
        mAMAliBeautifyProcessor.init();
        mAMAliBeautifyProcessor.onSizeChange(width, height);
        mAMAliShapeBeautifyProcessor.init();
        mAMAliShapeBeautifyProcessor.onSizeChange(width, height);

        outputFilter.init();
        outputFilter.onSizeChange(width, height);
    }

    public void release() {
        mAMProcessorChain.release();
        // Not reached by the chain, so it is released as a one-node chain whose head is also its
        // tail.
        if (!mOesInChain) {
            new AMImageProcessorChain.Builder<>(mAMOESFilterProcessor).build().release();
        }
        outputFilter.destroy();
    }

    public void renderTo(int frameBufferId) {
        final int texture = inputTextureName;
        final int target = inputTextureTarget;
        final FloatBuffer buffer = dataBuffer;
        final int width = inputWidth;
        final int height = inputHeight;
        float[] transformMatrix = inputTextureMatrix;

        // 填入参数
        processData.previewImgW = height;
        processData.previewImgH = width;
        processData.floatBuffer = dataBuffer;
        processData.textureId = texture;
        processData.cameraMatrix = transformMatrix;

        // 是否是外部纹理
        if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            processData.display = false;
        } else if (target == GLES20.GL_TEXTURE_2D) {
            processData.display = true;
        }

        // Returns the tail's output, which is this same processData with textureId replaced by
        // each stage that drew.
        AMProcessImageData output = mAMProcessorChain.process(
                mChainContext, processData);
        // 输出结果
        if (outputFilter != null) {
            // Nothing is drawn until setSize has given a positive width.
            if (width > 0) {
                outputFilter.activeFramebuffer(frameBufferId);
                outputFilter.onDraw(output.textureId, buffer);
            }
        }
    }
}
