// Stand-in for the app-monitor SDK's measure set (com.alibaba.mtl.appmonitor.model.MeasureSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<Measure> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(Measure measure) {
        measures.add(measure);
        return this;
    }

    public List<Measure> getMeasures() {
        return measures;
    }
}
