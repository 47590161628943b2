/*
 * Source-only annotation whose companion constants name the device level strings: high, medium,
 * low and unknown.
 */
package com.alibaba.ability.inject

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.CLASS,
    AnnotationTarget.TYPE,
)
public annotation class DeviceLevel {

    public companion object {
        const val HIGH: String = "HIGH"
        const val MEDIUM: String = "MEDIUM"
        const val LOW: String = "LOW"
        const val UNKNOWN: String = "UNKNOWN"
    }
}
