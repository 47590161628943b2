package com.taobao.taopai.opengl;

/**
 * An OpenGL ES call failed, such as a shader compile or a program link.
 */
public class OpenGLException extends RuntimeException {

    public OpenGLException(String message) {
        super(message);
    }
}
