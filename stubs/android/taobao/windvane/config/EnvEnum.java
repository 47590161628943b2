// Stand-in for WindVane's server environments (android.taobao.windvane.config.EnvEnum).
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
