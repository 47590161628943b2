/*
 * Logger backend that prints each message as a line to a given PrintStream, the fallback the Log
 * facade builds on standard error. Every level method goes through printMessage with its own level
 * letter, and only e passes a throwable along.
 */
package com.taobao.tixel.logging;

import java.io.PrintStream;

public final class StreamLogger extends Logger {
    private final PrintStream stream;

    public StreamLogger(PrintStream printStream) {
        this.stream = printStream;
    }

    /**
     * For example, level 'W', tag "Cam" and message "slow" print "[W, Cam] slow", followed by a
     * stack trace only when a throwable is given.
     */
    private void printMessage(char level, String tag, String message, Throwable throwable) {
        stream.print('[');
        stream.print(level);
        stream.print(", ");
        stream.print(tag);
        stream.print("] ");
        stream.println(message);
        if (null != throwable) {
            throwable.printStackTrace(stream);
        }
    }

    @Override
    public final void d(String tag, String message) {
        printMessage('D', tag, message, null);
    }

    @Override
    public final void e(String tag, String message, Throwable throwable) {
        printMessage('E', tag, message, throwable);
    }

    @Override
    public final void i(String tag, String message) {
        printMessage('I', tag, message, null);
    }

    @Override
    public final void v(String tag, String message) {
        printMessage('V', tag, message, null);
    }

    @Override
    public final void w(String tag, String message) {
        printMessage('W', tag, message, null);
    }
}
