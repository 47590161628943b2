// Stand-in for WindVane's monitor registry (android.taobao.windvane.monitor.WVMonitorService).
package android.taobao.windvane.monitor;

public final class WVMonitorService {
    public interface PerformanceMonitor {
    }

    public interface Monitor {
    }

    private static volatile PerformanceMonitor performanceMonitor;
    private static volatile Monitor monitor;

    private WVMonitorService() {
    }

    public static void registerPerformanceMonitor(PerformanceMonitor performance) {
        performanceMonitor = performance;
    }

    public static void registerWVMonitor(Monitor wvMonitor) {
        monitor = wvMonitor;
    }

    public static PerformanceMonitor getPerformanceMonitor() {
        return performanceMonitor;
    }

    public static Monitor getWvMonitor() {
        return monitor;
    }
}
