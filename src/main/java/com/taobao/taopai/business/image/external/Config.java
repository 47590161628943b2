/*
 * An immutable set of options for the image pages, filled in through a chained Builder whose
 * build() copies its current values into final fields. Some answers are not options at all: the
 * crop ratio is always null, the definition mode is always 0 and GIFs are never supported,
 * whatever the builder holds. isMultiple is derived from the picking limit rather than stored.
 */
package com.taobao.taopai.business.image.external;

/**
 * The options of the image pages (album, edit, crop), built from the page parameters and kept by
 * {@link com.taobao.taopai.business.image.Pissarro}.
 */
public final class Config {

    private final boolean enableClip;
    private final boolean enableFilter;
    private final boolean enableGraffiti;
    private final boolean enableMosaic;
    private final boolean enableSticker;
    private final boolean enablePosture;
    private final boolean enableEdit;
    private final boolean enableCut;
    private final int maxSelectCount;
    private final int minSelectCount;
    private final int maxStickerCount;
    private final String bizScene;
    private final String bizLine;

    /**
     * Only Builder.build() calls this, and it copies all thirteen builder values, so later builder
     * calls do not change a Config that is already built.
     */
    private Config(Builder builder) {
        enableClip = builder.enableClip;
        enableFilter = builder.enableFilter;
        enableGraffiti = builder.enableGraffiti;
        enableMosaic = builder.enableMosaic;
        enableSticker = builder.enableSticker;
        enablePosture = builder.enablePosture;
        enableEdit = builder.enableEdit;
        enableCut = builder.enableCut;
        maxSelectCount = builder.maxSelectCount;
        minSelectCount = builder.minSelectCount;
        maxStickerCount = builder.maxStickerCount;
        bizScene = builder.bizScene;
        bizLine = builder.bizLine;
    }

    /** A fixed crop ratio; none is set, so crops stay free. */
    public AspectRatio getAspectRatio() {
        // Callers get null here, so they must check for it before reading the ratio's parts.
        return null;
    }

    /** 1 keeps images at full size (artwork mode). */
    public int getDefinitionMode() {
        // Always 0, so this class never selects the full-size mode.
        return 0;
    }

    /** Whether more than one image may be picked. */
    public boolean isMultiple() {
        // With the builder's default of 9 this is true; after setMaxSelectCount(1), or any value
        // of 0 or below, it is false.
        return maxSelectCount > 1;
    }

    public boolean isSupportGif() {
        // A constant: the builder has no option that changes it.
        return false;
    }

    public boolean isEnableClip() {
        return enableClip;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public int getMinSelectCount() {
        return minSelectCount;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    public String getBizScene() {
        return bizScene;
    }

    public String getBizLine() {
        return bizLine;
    }

    /**
     * Defaults: every enable flag is on except posture, at most 9 picks, at least 1, at most 6
     * stickers, and both biz strings are null. No setter checks its value, and minimum and maximum
     * are not compared.
     */
    public static final class Builder {
        private boolean enableClip = true;
        private boolean enableFilter = true;
        private boolean enableGraffiti = true;
        private boolean enableMosaic = true;
        private boolean enableSticker = true;
        private boolean enablePosture;
        private boolean enableEdit = true;
        private boolean enableCut = true;
        private int maxSelectCount = 9;
        private int minSelectCount = 1;
        private int maxStickerCount = 6;
        private String bizScene;
        private String bizLine;

        public Builder setEnableClip(boolean enableClip) {
            this.enableClip = enableClip;
            return this;
        }

        public Builder setEnableFilter(boolean enableFilter) {
            this.enableFilter = enableFilter;
            return this;
        }

        public Builder setEnableGraffiti(boolean enableGraffiti) {
            this.enableGraffiti = enableGraffiti;
            return this;
        }

        public Builder setEnableMosaic(boolean enableMosaic) {
            this.enableMosaic = enableMosaic;
            return this;
        }

        public Builder setEnableSticker(boolean enableSticker) {
            this.enableSticker = enableSticker;
            return this;
        }

        public Builder setEnablePosture(boolean enablePosture) {
            this.enablePosture = enablePosture;
            return this;
        }

        public Builder setEnableEdit(boolean enableEdit) {
            this.enableEdit = enableEdit;
            return this;
        }

        public Builder setEnableCut(boolean enableCut) {
            this.enableCut = enableCut;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setMinSelectCount(int minSelectCount) {
            this.minSelectCount = minSelectCount;
            return this;
        }

        public Builder setMaxStickerCount(int maxStickerCount) {
            this.maxStickerCount = maxStickerCount;
            return this;
        }

        public Builder setBizScene(String bizScene) {
            this.bizScene = bizScene;
            return this;
        }

        public Builder setBizLine(String bizLine) {
            this.bizLine = bizLine;
            return this;
        }

        /**
         * Each call returns a separate Config holding the builder's values at that moment, so a
         * builder can be reused after changing a few fields.
         */
        public Config build() {
            return new Config(this);
        }
    }
}
