/*
 * Holds the options that the image picker reads for one opening. A caller sets them on Builder and
 * hands the result to ImageSelector.open. Builder's defaults are multi-select, crop checks on, no
 * crop, a 1:1 ratio and request code 0. ImageSelector.open keeps the config in a static field, and
 * the picker's fragment reads it back from there. The fragment uses the multi-select flag to
 * choose between single-pick and check/uncheck behaviour, and seeds its checked set from the path
 * list.
 */
package com.taobao.taopai.business.share.imgpicker;

import java.util.ArrayList;

/**
 * The options of one opening of the image picker: selection mode, crop and its ratio, request code and the paths
 * already chosen.
 */
public final class ImageConfig {

    private final ImageLoader imageLoader;
    private final boolean multiSelect;
    private final boolean crop;
    private final boolean useCrop;
    private final int aspectX;
    private final int aspectY;
    private final int requestCode;
    private final ArrayList<String> pathList;

    private ImageConfig(Builder builder) {
        imageLoader = builder.imageLoader;
        multiSelect = builder.multiSelect;
        crop = builder.crop;
        useCrop = builder.useCrop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        requestCode = builder.requestCode;
        // The list object is the builder's own, not a copy, so changes made through the getter
        // show in both.
        pathList = builder.pathList;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isUseCrop() {
        return useCrop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<String> getPathList() {
        return pathList;
    }

    public static final class Builder {
        private final ImageLoader imageLoader;
        private boolean multiSelect = true;
        private boolean crop;
        private boolean useCrop = true;
        private int aspectX = 1;
        private int aspectY = 1;
        /**
         * Left at 0 unless set; ImageSelector.open passes it to startActivityForResult, so the
         * caller's onActivityResult must check for this same code.
         */
        private int requestCode;
        private final ArrayList<String> pathList = new ArrayList<>();

        public Builder(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
        }

        public Builder singleSelect() {
            multiSelect = false;
            return this;
        }

        /** Checks the image's size as for a crop, but returns it uncropped. */
        public Builder closeCrop() {
            useCrop = false;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** Crops the single image to aspectX:aspectY; the output size follows the crop. */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            // Setting a ratio also turns crop on; without this call the ratio fields stay at 1:1
            // and crop stays off.
            crop = true;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
