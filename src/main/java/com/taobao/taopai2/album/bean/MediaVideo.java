/*
 * Presets mediaType to 2, which makes isVideo report true.
 */
package com.taobao.taopai2.album.bean;

public class MediaVideo extends MediaBean {

  public MediaVideo() {
    mediaType = 2;
  }
}
