/*
 * Shared tracker for the photo import page, created with an empty spm.
 */
package com.taobao.taopai.business.ut;

public final class ImagePickerPageTracker extends ActivityTracker {
    public final static ImagePickerPageTracker TRACKER = new ImagePickerPageTracker();

    ImagePickerPageTracker() {
        super("Page_Import_Photo", "");
    }
}
