package com.taobao.tixel.api.exception;

import java.io.IOException;

/**
 * An I/O failure that the platform or the native engine reported with an error code.
 */
public class PlatformIOException extends IOException {
    private final int errorCode;

    public PlatformIOException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
