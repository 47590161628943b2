/*
 * Applies a colour lookup texture over its input in a GLSL pass whose fragment shader is read from
 * an asset. onInit finds the uniform locations and loads the table bitmap through BeautyResLoader,
 * uploading it as a GL texture on success. Until then filterSourceTexture2 is -1 and no table is
 * bound. uniAlpha is kept in a field and pushed to the shader whenever locations exist, including
 * after each size change.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.taobao.android.alimedia.filter.CaptureBaseFilter;
import com.taobao.android.alimedia.opengl.TextureHelper;
import com.taobao.android.alimedia.resource.BeautyResLoader;
import com.taobao.tixel.android.res.AssetUtil;
import com.taobao.tixel.logging.Log;

import java.io.IOException;
import java.nio.FloatBuffer;

public final class AliBeautyColorTableLightenFilter extends CaptureBaseFilter {
    private Context context;
    /**
     * Default for the uniAlpha uniform. ALiBeautyGroupFilter also sets it to 0.8, and
     * updateBeautyData replaces it.
     */
    protected float uniAlpha = 0.8f;

    protected int colorTableUniform;
    protected int uniAlphaUniform;

    /**
     * Stays -1 until the table bitmap is uploaded; onDrawArraysPre binds the table only after this
     * is set.
     */
    protected int filterSourceTexture2 = -1;

    public AliBeautyColorTableLightenFilter(Context context) throws IOException {
        super(context,
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n " +
                        "\n" +
                        "uniform mat4 positionMatrix;\n" +
                        "varying vec2 textureCoordinate;\n " +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = positionMatrix * position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                readColorTableShader(context.getAssets()));
        // The context is kept for the BeautyResLoader call in onInit.
        this.context = context;
    }

    // Returns an empty shader source if the asset cannot be read.
    protected static String readColorTableShader(AssetManager assetManager) {
        String content = "";
        try {
            content = AssetUtil.getString(assetManager, "taopai/alimedia/shader/alibeautycolortable.glsl");
        } catch (IOException e) {
        }
        return content;
    }

    @Override
    protected void onDrawArraysPre() {
        // The table goes on texture unit 1, and inputImageTexture2 is pointed at that unit.
        if (filterSourceTexture2 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
            GLES20.glUniform1i(colorTableUniform, 1);
        }
    }

    @Override
    protected void onDrawArraysAfter() {
        // Unit 1 is unbound after drawing so the table texture does not stay bound there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer) {
        super.onDraw(textureId, cubeBuffer);
    }

    @Override
    public void onInit() {
        super.onInit();
        colorTableUniform = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
        uniAlphaUniform = GLES20.glGetUniformLocation(mGLProgId, "uniAlpha");

        // The GL calls in onLoadSuccess need the filter's GL context to be current on whichever
        // thread delivers the callback.
        BeautyResLoader loader = new BeautyResLoader();
        loader.load(context, new BeautyResLoader.ILoadCallback() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                if (bitmap == null) return;
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The bitmap is recycled once its pixels are in the texture, so it must not be
                // used afterwards.
                bitmap.recycle();
                filterSourceTexture2 = textures[0];
            }

            @Override
            public void onLoadFail(String msg) {
                // A load failure is only logged; the filter keeps drawing with
                // filterSourceTexture2 at -1.
                Log.e("BeautyFilter", "load res = " + msg, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the table texture created in onInit.
        TextureHelper.deleteGLTexture(filterSourceTexture2);
    }

    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
        // uniAlpha is sent again after a resize.
        setTexel(uniAlpha);
    }

    /**
     * The value is always stored, but the uniform is written only when locations are initialized.
     */
    public void setTexel(float uniAlpha) {
        this.uniAlpha = uniAlpha;

        if (isLocationInitialized()) {
            setFloat(uniAlphaUniform, this.uniAlpha);
        }
    }

}
