/*
 * Converts picker media into MediaImage entries, keeping id, location, display name and mime type,
 * and passing 0 for the three remaining numeric arguments.
 */
package com.taobao.taopai2.album.mediapick;

import android.text.TextUtils;

import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.taopai.business.image.edit.entities.MediaImage;

import java.util.ArrayList;
import java.util.List;

public final class MediaPickUtil {
  public static ArrayList<MediaImage> getMediaImageList(List<? extends Media> list) {
    ArrayList<MediaImage> mediaImages = new ArrayList<>();
    // Entries that are not LocalMedia are skipped, so the result can be shorter than the input; an
    // empty input gives an empty list.
    for (Media media : list) {
      if (media instanceof LocalMedia) {
        LocalMedia localMedia = (LocalMedia) media;
        // The path is used when it is set; when it is null or empty, uri.toString() is used
        // instead, which needs uri to be non-null.
        MediaImage mediaImage = new MediaImage(
                localMedia.id,
                !TextUtils.isEmpty(localMedia.path) ? localMedia.path : localMedia.uri.toString(),
                0L,
                localMedia.displayName,
                localMedia.mimeType,
                0L,
                0L);
        mediaImages.add(mediaImage);
      }
    }
    return mediaImages;
  }
}
