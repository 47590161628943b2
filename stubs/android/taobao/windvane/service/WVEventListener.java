// Stand-in for WindVane's page event listener type (android.taobao.windvane.service.WVEventListener).
package android.taobao.windvane.service;

public interface WVEventListener {
}
