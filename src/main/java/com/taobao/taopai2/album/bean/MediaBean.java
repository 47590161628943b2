/*
 * Holds one album item, image or video, as a value object that can travel through a Parcel or Java
 * serialization. Identity rests on the MediaStore id alone: equals and hashCode compare only id,
 * and NO_ID marks an item with no store row. getPathOrUri chooses once per instance between the
 * file path and a content URI built from id, and caches that choice in usePath. getContentUri
 * builds the same URI without checking the path. writeToParcel and the Parcel constructor must
 * keep their fields in the same order.
 */
package com.taobao.taopai2.album.bean;

import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.android.mediapick.media.LocalMedia;

import java.io.File;
import java.io.Serializable;

public class MediaBean implements Parcelable, Serializable {

  /**
   * Sentinel for "no MediaStore id", and the starting value of id. While id holds it,
   * getContentUri returns null and getPathOrUriQCompat falls back to path.
   */
  public static final long NO_ID = Long.MIN_VALUE;

  /**
   * States of usePath: AUTO means not decided yet, ENABLED means return path, and Q_COMPAT means
   * defer to getPathOrUriQCompat.
   */
  private static final int USE_PATH_AUTO = 0;
  private static final int USE_PATH_ENABLED = 1;
  private static final int USE_PATH_Q_COMPAT = 2;
  
  /**
   * 媒体ID
   */
  protected long id = NO_ID;
  
  /**
   * 媒体路径
   */
  protected String path;
  
  /**
   * 媒体大小
   */
  protected long size;
  
  /**
   * 媒体名称
   */
  protected String displayName;
  
  /**
   * 媒体类型
   */
  protected String mimeType;
  
  /**
   * 选中index
   */
  protected int sequence;
  
  /**
   * 媒体宽
   */
  protected long width;
  
  /**
   * 媒体高
   */
  protected long height;
  
  /**
   * 视频时长
   */
  protected long duration;
  
  /**
   * 视频封面图
   */
  protected String coverPath;
  
  /**
   * 视频封面uri
   */
  protected String coverUri;
  
  /**
   * 媒体类型，2 为视频
   */
  protected int mediaType;
  
  /**
   * 修改时间
   */
  protected long lastModifiedTime;
  
  /**
   * 旋转方向
   */
  protected int rotation = -1;
  
  /**
   * 是否已编辑
   */
  protected boolean isEdited;
  
  /**
   * 在列表中的位置
   */
  private int posInList = -1;

  /**
   * Picker entry this bean was built from; the fragment's unSelect hands it back to the picker.
   */
  private LocalMedia localMedia;

  /**
   * Transient and not parceled, so a copy made either way starts at 0, which is USE_PATH_AUTO, and
   * decides afresh on its first getPathOrUri call.
   */
  private transient int usePath = USE_PATH_AUTO;

  /**
   * Builds under the videos collection for a video, else under the images collection. Returns
   * null while id is NO_ID.
   */
  public Uri getContentUri() {
    if (id != NO_ID) {
      return (isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI).buildUpon().appendPath(String.valueOf(id)).build();
    }
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Equality is by id alone, so two beans with different paths but the same id match, and two
    // beans that both still hold NO_ID are equal.
    MediaBean mediaBean = (MediaBean) obj;
    return this.id == mediaBean.id;
  }

  public int getPosInList() {
    return posInList;
  }

  public void setPosInList(int posInList) {
    this.posInList = posInList;
  }

  @Override
  public int hashCode() {
    // Hashes only the id, so it stays consistent with equals.
    return Long.valueOf(id).hashCode();
  }

  public long getLastModifiedTime() {
    return lastModifiedTime;
  }

  public void setLastModifiedTime(long lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getCoverPath() {
    return coverPath;
  }

  public void setCoverPath(String coverPath) {
    this.coverPath = coverPath;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public int getMediaType() {
    return mediaType;
  }

  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  @Nullable
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public String getCoverUri() {
    return coverUri;
  }

  public void setCoverUri(String coverUri) {
    this.coverUri = coverUri;
  }

  public long getWidth() {
    return width;
  }

  public void setWidth(long width) {
    this.width = width;
  }

  public long getHeight() {
    return height;
  }

  public void setHeight(long height) {
    this.height = height;
  }

  public int getRotation() {
    return rotation;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public boolean isEdited() {
    return isEdited;
  }

  public void setEdited(boolean edited) {
    isEdited = edited;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public LocalMedia getLocalMedia() {
    return localMedia;
  }

  public void setLocalMedia(LocalMedia localMedia) {
    this.localMedia = localMedia;
  }

  public String getPathOrUri() {
    // The file check runs only once and its result sticks for this instance. A file that appears
    // or vanishes later does not change the answer, and setPath does not reset it.
    if (usePath == USE_PATH_AUTO) {
      // Example: a path that exists as a regular file selects ENABLED; a null path, an empty path
      // or a directory selects Q_COMPAT.
      if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
        usePath = USE_PATH_ENABLED;
      } else {
        usePath = USE_PATH_Q_COMPAT;
      }
    }
    if (usePath == USE_PATH_ENABLED) {
      return path;
    }
    return getPathOrUriQCompat();
  }

  protected String getPathOrUriQCompat() {
    // SDK_INT above 28 means API 29 or newer, where a content URI string built from id is
    // returned. Below that the raw path is returned even if it is null.
    if (Build.VERSION.SDK_INT > 28) {// android 10.0
      // No URI can be built without an id, so the path is returned instead.
      if (Long.MIN_VALUE == id) {
        return getPath();
      } else {
        return (isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .buildUpon()
                .appendPath(String.valueOf(id))
                .build()
                .toString();
      }
    } else {
      return getPath();
    }
  }

  public boolean isVideo() {
    // Java precedence reads this as (mime type starts with "video") OR (mediaType == 2), so either
    // signal alone is enough. For example, mimeType "image/jpeg" with mediaType 2 still counts as
    // video.
    return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video") || mediaType == 2;
  }

  @Override
  public String toString() {
    // Lists usePath and most fields, but leaves out coverUri, lastModifiedTime, isEdited and
    // posInList.
    final StringBuilder sb = new StringBuilder("MediaBean{");
    sb.append("usePath=").append(usePath);
    sb.append(", id=").append(id);
    sb.append(", path='").append(path).append('\'');
    sb.append(", size=").append(size);
    sb.append(", displayName='").append(displayName).append('\'');
    sb.append(", mimeType='").append(mimeType).append('\'');
    sb.append(", sequence=").append(sequence);
    sb.append(", rotation=").append(rotation);
    sb.append(", width=").append(width);
    sb.append(", height=").append(height);
    sb.append(", duration=").append(duration);
    sb.append(", coverPath='").append(coverPath).append('\'');
    sb.append(", mediaType=").append(mediaType);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here is the wire format the Parcel constructor reads back. isEdited, localMedia
    // and usePath are not written, so a read-back copy has them at their defaults.
    dest.writeLong(this.id);
    dest.writeString(this.path);
    dest.writeLong(this.size);
    dest.writeString(this.displayName);
    dest.writeString(this.mimeType);
    dest.writeInt(this.sequence);
    dest.writeLong(this.width);
    dest.writeLong(this.height);
    dest.writeLong(this.duration);
    dest.writeString(this.coverPath);
    dest.writeString(this.coverUri);
    dest.writeInt(this.mediaType);
    dest.writeInt(this.rotation);
    dest.writeLong(this.lastModifiedTime);
    dest.writeInt(this.posInList);
  }

  public MediaBean() {
  }

  protected MediaBean(Parcel in) {
    // Reads in exactly the order writeToParcel wrote. A Parcel carries no field names, so changing
    // the order on one side shifts every later value.
    this.id = in.readLong();
    this.path = in.readString();
    this.size = in.readLong();
    this.displayName = in.readString();
    this.mimeType = in.readString();
    this.sequence = in.readInt();
    this.width = in.readLong();
    this.height = in.readLong();
    this.duration = in.readLong();
    this.coverPath = in.readString();
    this.coverUri = in.readString();
    // same order as writeToParcel: mediaType before rotation
    this.mediaType = in.readInt();
    this.rotation = in.readInt();
    this.lastModifiedTime = in.readLong();
    this.posInList = in.readInt();
  }

  /**
   * Needed by the Parcelable contract. It always builds a plain MediaBean, so a parcelled
   * MediaVideo comes back as MediaBean, with mediaType restored from the parcel.
   */
  public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
    @Override
    public MediaBean createFromParcel(Parcel source) {
      return new MediaBean(source);
    }

    @Override
    public MediaBean[] newArray(int size) {
      return new MediaBean[size];
    }
  };
}
