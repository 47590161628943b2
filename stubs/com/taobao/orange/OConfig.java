// Stand-in for the orange config SDK's init settings (com.taobao.orange.OConfig), built by OConfig.Builder.
package com.taobao.orange;

public final class OConfig {
    public String appKey;
    public String appVersion;
    public int env;
    public int serverType;
    public int indexUpdateMode;
    public long time;

    public static final class Builder {
        private final OConfig config = new OConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setEnv(int env) {
            config.env = env;
            return this;
        }

        public Builder setServerType(int serverType) {
            config.serverType = serverType;
            return this;
        }

        public Builder setIndexUpdateMode(int indexUpdateMode) {
            config.indexUpdateMode = indexUpdateMode;
            return this;
        }

        public Builder setTime(long time) {
            config.time = time;
            return this;
        }

        public OConfig build() {
            return config;
        }
    }
}
