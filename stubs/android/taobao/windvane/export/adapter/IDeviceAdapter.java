// Stand-in for a WindVane host adapter type (android.taobao.windvane.export.adapter.IDeviceAdapter), registered at set-up.
package android.taobao.windvane.export.adapter;

public interface IDeviceAdapter {
}
