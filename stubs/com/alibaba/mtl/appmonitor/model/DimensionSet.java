// Stand-in for the app-monitor SDK's dimension set (com.alibaba.mtl.appmonitor.model.DimensionSet).
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<Dimension> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(Dimension dimension) {
        dimensions.add(dimension);
        return this;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }
}
