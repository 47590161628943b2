/*
 * Defines the two environments a run can use: online and preview.
 */
package com.alibaba.wireless.lst.initengine

enum class EnvEnum {
    ONLINE, PREVIEW
}
