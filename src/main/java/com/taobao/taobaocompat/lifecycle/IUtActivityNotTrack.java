package com.taobao.taobaocompat.lifecycle;

/**
 * Marker interface for activities that should not be tracked by UT.
 */
public interface IUtActivityNotTrack {

}
