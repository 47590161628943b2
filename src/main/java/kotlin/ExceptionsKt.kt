@file:JvmName("ExceptionsKt")

package kotlin

import kotlin.internal.HidesMembers
import kotlin.internal.IMPLEMENTATIONS

/**
 * Adds [exception] to the list of exceptions that were suppressed in order to deliver this exception.
 */
@SinceKotlin("1.1")
@HidesMembers
public fun Throwable.addSuppressed(exception: Throwable) {
    // Throwable rejects suppressing itself with an exception, so self-suppression is a silent
    // no-op.
    if (this !== exception) {
        IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}

/**
 * Returns a string representation of the stack trace of the current exception.
 */
@SinceKotlin("1.4")
public actual fun Throwable.stackTraceToString(): String {
    val sw = java.io.StringWriter()
    val pw = java.io.PrintWriter(sw)
    printStackTrace(pw)
    // Flush so everything printed reaches sw before it is read.
    pw.flush()
    return sw.toString()
}
