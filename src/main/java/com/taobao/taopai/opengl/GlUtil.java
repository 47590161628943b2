/*
 * Creates empty RGBA textures and compiles and links GLSL shader programs on the current GL ES
 * context. Compile or link failure throws OpenGLException carrying the driver's info log.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import androidx.annotation.Nullable;

public final
class GlUtil
{
    /**
     * Allocates unsigned-byte RGBA storage with no initial data; the texture is left bound to
     * GL_TEXTURE_2D.
     */
    public static Texture createTexture2D(final int width, final int height)
    {
        final int[] tmp = new int[1];
        GLES20.glGenTextures(1, tmp, 0);

        final Texture texture = new Texture();
        texture.id = tmp[0];
        texture.target = GLES20.GL_TEXTURE_2D;
        GLES20.glBindTexture(texture.target, texture.id);
        GLES20.glTexImage2D(texture.target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        return texture;
    }

    private static int linkProgram(
        final int vshader,
        final int fshader,
        @Nullable final String attribNames[],
        @Nullable final int[][] attribLocations)
        throws Exception
    {
        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vshader);
        GLES20.glAttachShader(program, fshader);
        // Locations must be bound before glLinkProgram for them to apply; null names are skipped,
        // and attribLocations[i][0] must exist for each non-null name.
        if (null != attribNames) {
            for (int i = 0; i < attribNames.length; ++i) {
                final String name = attribNames[i];
                if (null == name) continue;
                final int location = attribLocations[i][0];
                GLES20.glBindAttribLocation(program, location, name);
            }
        }
        GLES20.glLinkProgram(program);
        final int[] tmp = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, tmp, 0);
        // The failed program is deleted before throwing, so nothing is left behind.
        if (GLES20.GL_TRUE != tmp[0]) {
            String msg = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new OpenGLException(msg);
        }
        return program;
    }

    public static int buildProgram(
        final String vertexShaderSource,
        final String fragmentShaderSource,
        @Nullable final String[] attribNames,
        @Nullable final int[][] attribLocations)
        throws Exception
    {
        // Starting at 0 makes the finally deletes do nothing for a shader never created. After a
        // successful link the program keeps working, because deleting attached shaders only flags
        // them.
        int vertexShader = 0;
        int fragmentShader = 0;
        try {
            vertexShader = buildShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
            fragmentShader = buildShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
            return linkProgram(vertexShader, fragmentShader, attribNames, attribLocations);
        }
        finally {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }
    }

    public static int buildShader(int shaderType, String shaderSource)
        throws Exception
    {
        final int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderSource);
        GLES20.glCompileShader(shader);
        final int[] tmp = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, tmp, 0);
        // The failed shader is deleted here; its variable in buildProgram stays 0, so the finally
        // does not delete it again.
        if (GLES20.GL_TRUE != tmp[0]) {
            String msg = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new OpenGLException(msg);
        }
        return shader;
    }
}
