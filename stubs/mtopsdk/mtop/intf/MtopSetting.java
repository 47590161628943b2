// Stand-in for the mtop SDK's per-instance settings (mtopsdk.mtop.intf.MtopSetting): app key, key indexes, version and
// the domain of each environment, kept per instance id for the instance to read.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MtopSetting {
    private static final Map<String, Config> CONFIGS = new ConcurrentHashMap<>();

    private MtopSetting() {
    }

    public static final class Config {
        public volatile String appKey;
        public volatile String appVersion;
        public volatile int onlineAppKeyIndex;
        public volatile int dailyAppKeyIndex;
        /** Domains of ONLINE, PREPARE and TEST, in that order. */
        public volatile String[] domains;
    }

    public static Config getConfig(String instanceId) {
        return CONFIGS.computeIfAbsent(instanceId, id -> new Config());
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        Config config = getConfig(instanceId);
        config.onlineAppKeyIndex = onlineIndex;
        config.dailyAppKeyIndex = dailyIndex;
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        getConfig(instanceId).appVersion = appVersion;
    }

    public static void setAppKey(String instanceId, String appKey) {
        getConfig(instanceId).appKey = appKey;
    }

    public static void setMtopDomain(String instanceId, String onlineDomain, String preDomain, String dailyDomain) {
        getConfig(instanceId).domains = new String[]{onlineDomain, preDomain, dailyDomain};
    }
}
