// Stand-in for WindVane's default monitor (android.taobao.windvane.monitor.WVMonitorImpl): both a performance monitor and
// a general monitor.
package android.taobao.windvane.monitor;

public class WVMonitorImpl implements WVMonitorService.PerformanceMonitor, WVMonitorService.Monitor {
}
