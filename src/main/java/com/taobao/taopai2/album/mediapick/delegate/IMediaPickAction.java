/*
 * Empty interface; it declares no members to implement.
 */
package com.taobao.taopai2.album.mediapick.delegate;

public interface IMediaPickAction {
}
