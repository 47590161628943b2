// Stand-in for WindVane's app parameters (android.taobao.windvane.config.WVAppParams), handed to WindVaneSDK.init.
package android.taobao.windvane.config;

public class WVAppParams {
    public boolean ucCoreOuterControl;
    public String appKey;
    public String ttid;
    public String appTag;
    public String appVersion;
    public String[] ucsdkappkeySec;
}
