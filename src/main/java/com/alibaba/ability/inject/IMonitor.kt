/*
 * Contract for committing one statistic point with dimension and measure maps.
 */
package com.alibaba.ability.inject

interface IMonitor {

    fun commitStat(
        monitorPoint: String,
        dimensions: Map<*, *>,
        measures: Map<*, *>,
    )
}
