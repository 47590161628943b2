// Stand-in for a WindVane host adapter type (android.taobao.windvane.export.adapter.ILocalizationService), registered at set-up.
package android.taobao.windvane.export.adapter;

public interface ILocalizationService {
}
