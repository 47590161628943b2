/*
 * Implements IMonitor on AppMonitor. Each commit builds dimension and measure sets from the given
 * maps. It then registers the monitor point under the Megability module and commits the collected
 * values.
 */
package com.alibaba.ability.inject

import com.alibaba.mtl.appmonitor.AppMonitor
import com.alibaba.mtl.appmonitor.model.Dimension
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.Measure
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet

internal object TBMonitorImpl : IMonitor {

    override fun commitStat(
        monitorPoint: String,
        dimensions: Map<*, *>,
        measures: Map<*, *>,
    ) {
        // A point with no dimensions is dropped without registering or committing anything.
        if (dimensions.isEmpty()) {
            return
        }

        // dimensions must be a map keyed and valued by String.
        val dimensionSet = DimensionSet.create()
        val dimensionValueSet = DimensionValueSet.create()
        (dimensions as Map<String, String>).keys.forEach { key ->
            dimensionSet.addDimension(Dimension(key))
            dimensionValueSet.setValue(key, dimensions[key])
        }

        val measureSet = MeasureSet.create()
        val measureValueSet = MeasureValueSet.create()
        (measures as Map<String, Double>).keys.forEach { key ->
            measureSet.addMeasure(Measure(key))
            // A missing or null measure value is recorded as 0.0.
            measureValueSet.setValue(key, measures[key]?.toDouble() ?: 0.0)
        }

        // Registration runs before every commit, using the sets built from this call's keys.
        AppMonitor.register("Megability", monitorPoint, measureSet, dimensionSet, true)
        AppMonitor.Stat.commit(
            "Megability",
            monitorPoint,
            dimensionValueSet,
            measureValueSet,
        )
    }
}
