/*
 * Holds one process-wide image Config and an artwork flag, reached through instance(). setConfig
 * can turn the flag on from the config's definition mode, while setArtwork sets it directly.
 */
package com.taobao.taopai.business.image;

import com.taobao.taopai.business.image.external.Config;

public final class Pissarro {

    public static final String TAG = "Pissarro";

    private boolean mArtwork = false;
    private Config mConfig;

    /**
     * Until setConfig is called, this lazily builds and keeps a default Config, so callers never
     * receive null.
     */
    public final Config getConfig() {
        if (null == mConfig) {
            mConfig = new Config.Builder().build();
        }
        return mConfig;
    }

    /**
     * config must not be null, because its definition mode is read right away. The method only
     * ever sets artwork to true and never clears it, so a later config with another mode keeps an
     * earlier true value.
     */
    public final Pissarro setConfig(final Config config) {
        this.mConfig = config;
        // definition mode 1 switches to artwork mode
        if (config.getDefinitionMode() == 1) {
            mArtwork = true;
        }
        return this;
    }

    private Pissarro() {

    }

    /**
     * @return 单例实例
     */
    public static Pissarro instance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The nested holder is initialised on first use of instance(), which creates the singleton
     * lazily under the JVM's class-initialisation locking.
     */
    static final class SingletonHolder {
        public static Pissarro sInstance = new Pissarro();
    }

    public final boolean isArtwork() {
        return mArtwork;
    }

    public final void setArtwork(boolean artwork) {
        this.mArtwork = artwork;
    }
}
