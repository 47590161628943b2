/*
 * Enumerates exactly two container kinds, GENERIC and EMBEDDED, which carry no further data.
 */
package com.taobao.themis.kernel

/**
 * Container type
 */
enum class TMSContainerType {
    GENERIC,
    EMBEDDED
}
