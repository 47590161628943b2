// Stand-in for WindVane's common switches (android.taobao.windvane.config.WVCommonConfig).
package android.taobao.windvane.config;

public class WVCommonConfig {
    public static final WVCommonConfig commonConfig = new WVCommonConfig();

    /** Whether mtop requests from pages may go through SSR. */
    public volatile boolean enableMtopSsrRequest;
}
