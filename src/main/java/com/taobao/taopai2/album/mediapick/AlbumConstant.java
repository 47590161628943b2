/*
 * Holds shared grid styles for the media picker. Each is a public static UISytle filled in by the
 * static block right after it when the class first loads. Because the objects are shared and
 * mutable, a change to one is seen everywhere it is used.
 */
package com.taobao.taopai2.album.mediapick;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.tixel.dom.NodeIterators;

public final class AlbumConstant {

  public static final class UIStyle {

    /**
     * Three-column media grid with gaps 2 wide and gapColor 0, which is fully transparent in ARGB.
     * exceedMsg is a format pattern with one %d.
     */
    public static final IMediaPickClient.UISytle sMedia = new IMediaPickClient.UISytle();
    static {
      sMedia.columnCount = 3;
      sMedia.gapWidth = 2;
      sMedia.gapColor = 0;
      sMedia.exceedMsg = "最多可选择%d个素材";
    }

    /**
     * Single column with no gap; 0xffffffff is opaque white.
     */
    public static final IMediaPickClient.UISytle sBucket = new IMediaPickClient.UISytle();
    static {
      sBucket.columnCount = 1;
      sBucket.gapWidth = 0;
      sBucket.gapColor = 0xffffffff;
    }

    /**
     * Two columns. The gap width is computed by NodeIterators.dip2px(5.5f) at class load, unlike
     * the literal widths elsewhere, and 0xff000000 is opaque black.
     */
    public static final IMediaPickClient.UISytle sAlbum = new IMediaPickClient.UISytle();
    static {
      sAlbum.columnCount = 2;
      sAlbum.gapWidth = NodeIterators.dip2px(5.5f);
      sAlbum.gapColor = 0xff000000;
    }

    /**
     * Same grid as sMedia, with its own exceedMsg.
     */
    public static final IMediaPickClient.UISytle sAppendMedia = new IMediaPickClient.UISytle();
    static {
      sAppendMedia.columnCount = 3;
      sAppendMedia.gapWidth = 2;
      sAppendMedia.gapColor = 0;
      sAppendMedia.exceedMsg = "不能再多了，模版要爆了💥";
    }
  }
}
