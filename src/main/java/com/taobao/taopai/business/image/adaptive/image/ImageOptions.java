/*
 * Holds immutable image-loading options copied from a Builder. The Builder starts with a default
 * placeholder drawable, all flags false and both size limits 0, and each of its setters returns
 * the same Builder for chaining.
 */
package com.taobao.taopai.business.image.adaptive.image;

import com.taobao.taopai.business.R;

public final class ImageOptions {
    public final int placeholderResId;
    public final boolean thumbnail;
    public final boolean autoScale;
    public final boolean cropCircle;
    public final int maxWidth;
    public final int maxHeight;

    /**
     * Copies the builder's current values, so later builder calls don't change an instance that
     * already exists.
     */
    public ImageOptions(Builder builder) {
        this.placeholderResId = builder.placeholderResId;
        this.thumbnail = builder.thumbnail;
        this.autoScale = builder.autoScale;
        this.cropCircle = builder.cropCircle;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
    }

    public static final class Builder {
        /**
         * Defaults to the pissarro placeholder drawable; placeholder() overwrites this with 0.
         */
        private int placeholderResId = R.drawable.taopai_pissarro_placeholder;
        private boolean thumbnail;
        boolean autoScale;
        boolean cropCircle;
        /**
         * Both limits stay 0 unless setSizeLimit or override is called.
         */
        int maxWidth;
        int maxHeight;

        public Builder() {
        }

        @Deprecated
        public final Builder override(int maxWidth, int maxHeight) {
            return setSizeLimit(maxWidth, maxHeight);
        }

        public final Builder setSizeLimit(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        public final Builder asThembnail() {
            this.thumbnail = true;
            return this;
        }

        /**
         * Sets the resource id to 0 rather than to a drawable, replacing the default placeholder.
         */
        public final Builder placeholder() {
            this.placeholderResId = 0;
            return this;
        }

        public final Builder setAutoScale() {
            this.autoScale = true;
            return this;
        }

        public final Builder setCropCircle() {
            this.cropCircle = true;
            return this;
        }
    }
}
