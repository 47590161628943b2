/*
 * Converts dp to pixels by display density (1 if unavailable), adding 0.5.
 */
package com.alibaba.ability.impl.utils

import android.content.Context

internal fun Context.dp2px(dp: Float): Float {
    val scale = resources?.displayMetrics?.density ?: 1f
    return (dp * scale + 0.5f)
}
