/*
 * Compiles a vertex and a fragment shader from GLSL source and links them into an OpenGL ES 2.0
 * program, returning the program handle. createAndLinkProgram calls compileShader once per stage,
 * then attaches both shaders, links and checks the link status. Compile and link failures are
 * written to the Android log together with the driver's info log. Every GLES20 call acts on the
 * EGL context that is current on the calling thread.
 */
package com.taobao.android.alimedia.opengl;

import android.opengl.GLES20;

public final class ShaderHelper {

    /**
     * Returns the new shader handle, or 0 when glCreateShader fails or compilation fails; on a
     * compile failure the shader object is already deleted, so callers own only non-zero handles.
     */
    private static int compileShader(final int type, final String shaderCode) {

        // Create a new shader object.
        final int shaderHandle = GLES20.glCreateShader(type);

        if (shaderHandle != 0) {
            // Pass in the shader source.
            GLES20.glShaderSource(shaderHandle, shaderCode);

            // Compile the shader.
            GLES20.glCompileShader(shaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            // The status comes back through a one-element array; 0 is GL_FALSE, meaning
            // compilation failed.
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0) {
                android.util.Log.e(
                        "ShaderHelper",
                        "Could not compile shader(TYPE=" + type + "):");
                android.util.Log.e("ShaderHelper", GLES20.glGetShaderInfoLog(shaderHandle));
                GLES20.glDeleteShader(shaderHandle);
                return 0;
            }

        }

        return shaderHandle;
    }

    public static int createAndLinkProgram(final String vertexShaderCode,
                                                  final String fragmentShaderCode) {

        final int vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        final int fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        int programHandle = GLES20.glCreateProgram();

        if (programHandle != 0) {
            // Bind the vertex shader to the program.
            GLES20.glAttachShader(programHandle, vertexShaderHandle);
            // Deleting right after attaching only flags the shader; GL keeps it alive while it is
            // attached, so it is freed together with the program later.
            GLES20.glDeleteShader(vertexShaderHandle);

            // Bind the fragment shader to the program.
            GLES20.glAttachShader(programHandle, fragmentShaderHandle);
            GLES20.glDeleteShader(fragmentShaderHandle);

            GLES20.glLinkProgram(programHandle);

            // Get the link status.
            final int[] linkStatus = new int[1];
            // Same one-element array pattern as the compile status; 0 means the link failed.
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // If the link failed, delete the program.
            if (linkStatus[0] == 0) {
                android.util.Log.e("ShaderHelper", "Error compiling program:");
                android.util.Log.e("ShaderHelper", GLES20.glGetProgramInfoLog(programHandle));
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }

        }

        // Reached with 0 both when glCreateProgram fails and when linking failed above, so callers
        // get either a linked program handle or an exception, never 0.
        if (programHandle == 0) {
            throw new RuntimeException("Error creating program.");
        }

        return programHandle;
    }

}
