package com.taobao.taopai.tracking;

/**
 * Implemented by PublishTrackerImpl; this interface declares no methods of its own.
 */
public interface PublishTracker {


}
