package com.taobao.taopai.exception;

/**
 * Thrown when a thread-confined object is used from another thread than its own.
 */
public class CalledFromWrongThreadException extends RuntimeException {

    public CalledFromWrongThreadException() {
        super("called from " + Thread.currentThread().getName());
    }

    public CalledFromWrongThreadException(Thread expected) {
        super("called from " + Thread.currentThread().getName() + ", expected " + expected.getName());
    }
}
