// Stand-in for the app-monitor SDK (com.alibaba.mtl.appmonitor.AppMonitor): keeps every alarm, counter and stat committed,
// in order. A stat is kept only for a module and point registered before it.
package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppMonitor {
    /**
     * In this stub every commit stays only in this in-memory list and nothing is uploaded, unlike
     * the real SDK, which sends its alarms, counters and stats to its server.
     */
    private static final List<Record> RECORDS = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> REGISTERED = Collections.synchronizedSet(new HashSet<>());

    private AppMonitor() {
    }

    /** One committed entry: its kind ("alarm", "counter", "stat"), module, monitor point and values. */
    public static final class Record {
        public final String kind;
        public final String module;
        public final String monitorPoint;
        public final Map<String, Object> values;

        Record(String kind, String module, String monitorPoint, Map<String, Object> values) {
            this.kind = kind;
            this.module = module;
            this.monitorPoint = monitorPoint;
            this.values = values;
        }
    }

    public static List<Record> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }

    private static void add(String kind, String module, String monitorPoint, Object... keyValues) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        RECORDS.add(new Record(kind, module, monitorPoint, values));
    }

    /**
     * In this stub the measure set, dimension set and transaction flag are ignored; only the
     * module/point pair is kept, and it serves just to let later Stat.commit calls for that pair
     * be recorded.
     */
    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean transaction) {
        REGISTERED.add(module + '/' + monitorPoint);
    }

    public static final class Alarm {
        private Alarm() {
        }

        public static void commitSuccess(String module, String monitorPoint) {
            commitSuccess(module, monitorPoint, null);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            add("alarm", module, monitorPoint, "success", true, "arg", arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            commitFail(module, monitorPoint, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode, String errorMsg) {
            add("alarm", module, monitorPoint, "success", false, "arg", arg, "errorCode", errorCode, "errorMsg", errorMsg);
        }
    }

    public static final class Counter {
        private Counter() {
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            add("counter", module, monitorPoint, "arg", arg, "value", value);
        }
    }

    public static final class Stat {
        private Stat() {
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
            if (REGISTERED.contains(module + '/' + monitorPoint)) {
                add("stat", module, monitorPoint, "dimensions", dimensions.getMap(), "measures", measures.getMap());
            }
        }
    }
}
