// Stand-in for the app-monitor SDK's measure (com.alibaba.mtl.appmonitor.model.Measure).
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    private final String name;

    public Measure(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
