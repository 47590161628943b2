/*
 * Static helpers that fill float arrays laid out as OpenGL-style 4x4 matrices, with the
 * translation in elements 12 and 13.
 */
package com.taobao.taopai.opengl;

public final class Matrix4
{
    public static final float[] IDENTITY = {
            /* [0] */ 1, 0, 0, 0,
            /* [1] */ 0, 1, 0, 0,
            /* [2] */ 0, 0, 1, 0,
            /* [3] */ 0, 0, 0, 1
    };

    /**
     * Embeds a 3x3 matrix into a 4x4 one with transposition: mat4[i*4+j] = mat3[j*3+i] for i and j
     * in x, y and w, while z passes through unchanged. mat3[2] and mat3[5] therefore land in
     * mat4[12] and mat4[13].
     */
    public static void fromMatrix3T(float[] mat4, float[] mat3)
    {
        mat4[0 * 4 + 0] = mat3[0 * 3 + 0];
        mat4[0 * 4 + 1] = mat3[1 * 3 + 0];
        mat4[0 * 4 + 2] = 0;
        mat4[0 * 4 + 3] = mat3[2 * 3 + 0];

        mat4[1 * 4 + 0] = mat3[0 * 3 + 1];
        mat4[1 * 4 + 1] = mat3[1 * 3 + 1];
        mat4[1 * 4 + 2] = 0;
        mat4[1 * 4 + 3] = mat3[2 * 3 + 1];

        mat4[2 * 4 + 0] = 0;
        mat4[2 * 4 + 1] = 0;
        mat4[2 * 4 + 2] = 1;
        mat4[2 * 4 + 3] = 0;

        mat4[3 * 4 + 0] = mat3[0 * 3 + 2];
        mat4[3 * 4 + 1] = mat3[1 * 3 + 2];
        mat4[3 * 4 + 2] = 0;
        mat4[3 * 4 + 3] = mat3[2 * 3 + 2];
    }

    // writes the matrix into the second 4x4 slot of the array (elements 16..31)
    public static void setRectToRect(float[] m, float srcL, float srcT, float srcR, float srcB, float dstL, float dstT, float dstR, float dstB)
    {
        // Scale and offset are chosen so that srcL maps to dstL and srcR maps to dstR. Example:
        // mapping 0..1 to -1..1 gives scale 2 and offset (-1*1 - 0*1)/1 = -1. A zero-width source
        // divides by zero and yields infinity or NaN.
        m[16 + 0 * 4 + 0] = (dstR - dstL) / (srcR - srcL);
        m[16 + 0 * 4 + 1] = 0;
        m[16 + 0 * 4 + 2] = 0;
        m[16 + 0 * 4 + 3] = 0;

        m[16 + 1 * 4 + 0] = 0;
        m[16 + 1 * 4 + 1] = (dstB - dstT) / (srcB - srcT);
        m[16 + 1 * 4 + 2] = 0;
        m[16 + 1 * 4 + 3] = 0;

        m[16 + 2 * 4 + 0] = 0;
        m[16 + 2 * 4 + 1] = 0;
        m[16 + 2 * 4 + 2] = 1;
        m[16 + 2 * 4 + 3] = 0;

        m[16 + 3 * 4 + 0] = (dstL * srcR - srcL * dstR) / (srcR - srcL);
        m[16 + 3 * 4 + 1] = (dstT * srcB - srcT * dstB) / (srcB - srcT);
        m[16 + 3 * 4 + 2] = 0;
        m[16 + 3 * 4 + 3] = 1;
    }
}
