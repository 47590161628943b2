/*
 * Combines three textures in one GLSL pass that first smooths and then sharpens an image. The
 * fragment shader mixes the colour from the second texture toward the third by a weight derived
 * from red levels and from the first texture's brightness. It then adds back the difference
 * between the second texture and a weighted 17-tap blur of it. The textures for units 1 and 2 are
 * set from outside through filterSourceTexture2 and filterSourceTexture3 and bound around each
 * draw. The three float uniforms are kept in fields and uploaded once uniform locations exist.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.opengl.GLES20;

import com.taobao.android.alimedia.filter.CaptureBaseFilter;

import java.nio.FloatBuffer;

public final class AliBeautyBlendImageFilter extends CaptureBaseFilter {

    /**
     * Scales kMin in the shader; a value of 0 turns off the mix toward the mean colour entirely.
     */
    protected float blurAlpha;
    /**
     * Texture-coordinate distance between blur taps in x and y. The shader places taps at one and
     * two of these steps, including the diagonals.
     */
    protected float widthOffset;
    protected float heightOffset;

    /**
     * GL texture ids bound to units 1 and 2 for inputImageTexture2 and inputImageTexture3; a value
     * of -1 skips that binding.
     */
    protected int filterSourceTexture2;
    protected int filterSourceTexture3;

    protected int blurAlphaUniform;
    protected int widthOffsetUniform;
    protected int heightOffsetUniform;
    protected int filterInputTextureUniform2;
    protected int filterInputTextureUniform3;


    public AliBeautyBlendImageFilter() {
        // The shader's weight is p = clamp((min(i.r, mean.r - 0.1) - 0.2) * 4, 0, 1); with i.r 0.6
        // and mean.r 0.5 this gives (0.4 - 0.2) * 4 = 0.8. Then kMin = (0.11 / (v + 0.1) - 0.4v) *
        // p * blurAlpha, where v is the first texture's channel average; v = 0.1 gives 0.51 * 0.8
        // * 0.6 ≈ 0.245 of the mean colour mixed in. The final step adds i minus the tap sum
        // divided by scale, the total tap weight, so a flat area adds nothing.
        super(null, "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n " +
                "\n" +
                "uniform mat4 positionMatrix;\n" +
                "varying vec2 textureCoordinate;\n " +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = positionMatrix * position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "precision highp float;\n" +
                " \n" +
                " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform sampler2D inputImageTexture3;\n" +
                " uniform lowp float blurAlpha;\n" +
                " uniform highp float widthOffset;\n" +
                " uniform highp float heightOffset;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 iColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "     lowp vec4 meanColor = texture2D(inputImageTexture3, textureCoordinate);\n" +
                "     lowp vec4 varColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     mediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0);\n" +
                "     mediump float meanVar = (varColor.r + varColor.g + varColor.b) / 3.0;\n" +
                "     mediump float kMin;\n" +
                "     lowp vec3 resultColor;\n" +
                "     kMin = (0.11 / (meanVar + 0.1) - meanVar * 0.4) * p * blurAlpha;\n" +
                "     resultColor = mix(iColor.rgb, meanColor.rgb, kMin);\n" +
                "     \n" +
                "     mediump vec2 myOffset1 = vec2(widthOffset, 0);\n" +
                "     mediump vec2 myOffset2 = vec2(0, heightOffset);\n" +
                "     mediump vec4 sum = vec4(0.0);\n" +
                "     \n" +
                "     mediump float Guass[3];\n" +
                "     Guass[0] = 0.05448868;\n" +
                "     Guass[1] = 0.24420134;\n" +
                "     Guass[2] = 0.40261995;\n" +
                "     \n" +
                "     float scale = 8.0 * Guass[0] + 8.0 * Guass[1] + Guass[2];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate) * Guass[2];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(widthOffset, 0))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(widthOffset, 0))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(0, heightOffset))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(0, heightOffset))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(-1.0, 1.0) * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(1.0, -1.0) * vec2(widthOffset, heightOffset))) * Guass[1];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(widthOffset, 0))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(widthOffset, 0))) * Guass[0];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(0, heightOffset))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(0, heightOffset))) * Guass[0];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     \n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(-2.0, 2.0) * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(2.0, -2.0) * vec2(widthOffset, heightOffset))) * Guass[0];\n" +
                "     \n" +
                "     \n" +
                "     resultColor = resultColor.rgb + iColor.rgb - sum.rgb / scale;\n" +
                "     \n" +
                "     gl_FragColor = vec4(resultColor, 1.0);\n" +
                "}");
    }

    @Override
    protected void onDrawArraysPre() {
        // Units 1 and 2 carry the extra inputs; an id of -1 leaves that unit and its sampler
        // unchanged.
        if (filterSourceTexture2 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
            GLES20.glUniform1i(filterInputTextureUniform2, 1);
        }

        if (filterSourceTexture3 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
            GLES20.glUniform1i(filterInputTextureUniform3, 2);
        }
    }

    @Override
    protected void onDrawArraysAfter() {
        // Both extra units are unbound after drawing, so this pass's textures do not stay bound on
        // units 1 and 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations are looked up by the shader's uniform names; a uniform the shader compiler
        // dropped yields -1.
        blurAlphaUniform = GLES20.glGetUniformLocation(mGLProgId, "blurAlpha");
        widthOffsetUniform = GLES20.glGetUniformLocation(mGLProgId, "widthOffset");
        heightOffsetUniform = GLES20.glGetUniformLocation(mGLProgId, "heightOffset");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
        filterInputTextureUniform3 = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture3");
    }

    @Override
    protected void onInitialized() {
        // Uploads values that were stored in the fields before initialization, such as those set
        // directly by ALiBeautyGroupFilter's constructor.
        setTexel(blurAlpha);

        setTexel(widthOffset, heightOffset);
    }

    /**
     * The value is always stored, but the uniform is written only once locations are initialized;
     * onInitialized uploads values from earlier calls.
     */
    public void setTexel(float blurAlpha) {
        this.blurAlpha = blurAlpha;

        if (isLocationInitialized()) {
            setFloat(blurAlphaUniform, this.blurAlpha);
        }
    }

    /**
     * Works the same way as the single-argument overload, but for the two tap offsets.
     */
    public void setTexel(float widthOffset, float heightOffset) {
        this.widthOffset = widthOffset;
        this.heightOffset = heightOffset;

        if (isLocationInitialized()) {
            setFloat(widthOffsetUniform, this.widthOffset);
            setFloat(heightOffsetUniform, this.heightOffset);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer) {
        // The incoming texture is recorded as this filter's input before the base class draws.
        mInputTextureId = textureId;
        super.onDraw(textureId, cubeBuffer);
    }

}
