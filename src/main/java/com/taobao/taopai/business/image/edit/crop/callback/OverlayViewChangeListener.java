package com.taobao.taopai.business.image.edit.crop.callback;

/**
 * An interface for the listener of the overlay view change.
 */
public interface OverlayViewChangeListener {
}
