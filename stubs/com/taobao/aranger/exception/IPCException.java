// Stand-in for the IPC library's exception (com.taobao.aranger.exception): a failed cross-process call.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    public IPCException(String message) {
        super(message);
    }
}
