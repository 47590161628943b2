/*
 * Hosts a MediaPickMultiView grid and translates between the picker's LocalMedia entries and the
 * album's MediaBean objects. The view is created in onViewCreated. refreshData,
 * setSelectedListData, unSelect, getAllData and handleMediaClick call it without a null check, so
 * they need onViewCreated to have run. mSelectedList keeps the selection in pick order:
 * handleMediaPick appends, handleMediaUnpick removes by path, and setSelectedListData replaces it
 * and pushes picks and unpicks to the view. getMediaBean is the single conversion routine behind
 * every bean reported to the IAlbumDataListener.
 */
package com.taobao.taopai2.album.mediapick;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai2.album.BaseGalleryGridFragment;
import com.taobao.taopai2.album.IAlbumDataListener;
import com.taobao.taopai2.album.MediaSelectDialogHelper;
import com.taobao.taopai2.album.bean.MediaBean;
import com.taobao.taopai2.album.bean.MediaVideo;
import com.taobao.taopai2.album.mediapick.content.base.MediaPickMultiView;
import com.taobao.taopai2.album.mediapick.delegate.IMediaPickAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MediaPickGridFragment extends BaseGalleryGridFragment implements IMediaPickAction{

  /**
   * Kept so a listener set before onViewCreated can still be handed to the view once it exists.
   */
  private IAlbumDataListener mItemClickListener;
  private MediaPickMultiView mMediaPickMultiView;
  /**
   * Returned as-is by getSelectedListData and passed to listener callbacks, so callers see this
   * live list rather than a copy.
   */
  private ArrayList mSelectedList = new ArrayList();
  /**
   * Built on the first getAllData call and reused afterwards; nothing shown here clears it.
   */
  private ArrayList mAllDataList = null;

  public MediaPickGridFragment() {
  }

  @Override
  public int getLayoutResId() {
    return R.layout.taopai_mediapick_grid_fragment;
  }

  @Override
  public void restart(Bundle intent) {
    Serializable serializable = intent.getSerializable("ALBUM");
    // Only a MediaBucket under "ALBUM" has any effect, and only once the view exists.
    if (serializable instanceof MediaBucket && mMediaPickMultiView!=null) {
      mMediaPickMultiView.filterBucket((MediaBucket) serializable);
    }
  }

  @Override
  protected void refreshData() {
    mMediaPickMultiView.loadData();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FrameLayout frameLayout = view.findViewById(R.id.media_pick_content_container);
    mMediaPickMultiView = new MediaPickMultiView(getActivity(),this, mTaopaiParams);
    // -1 is MATCH_PARENT for both width and height.
    frameLayout.addView(mMediaPickMultiView, -1, -1);
    // Passes on a listener that arrived before the view was created.
    if (mItemClickListener!=null) {
      mMediaPickMultiView.setAlbumDataListener(mItemClickListener);
    }
  }

  @Override
  public List<MediaBean> getSelectedListData() {
    return mSelectedList;
  }

  @Override
  public void setAlbumDataListener(IAlbumDataListener listener) {
    mItemClickListener = listener;
    if (mMediaPickMultiView != null) {
      mMediaPickMultiView.setAlbumDataListener(listener);
    }
  }

  @Override
  public void setSelectedListData(List<MediaBean> dataList) {
    mSelectedList.clear();
    mSelectedList.addAll(dataList);
    HashSet<Integer> dataSet = new HashSet<>();
    for (MediaBean mediaBean : dataList
    ) {
      LocalMedia localMedia;
      if (mediaBean.isVideo()) {
        localMedia = new VideoMedia();
      } else {
        localMedia = new ImageMedia();
      }
      // The picker keys media by int id, so the long id is narrowed here. The same narrowed value
      // goes into dataSet for the comparison below.
      localMedia.id = (int) mediaBean.getId();
      // 3 marks video and 1 marks image. getMediaBean treats 1 as image and any other value as
      // video.
      localMedia.mediaType = mediaBean.isVideo() ? 3 : 1;
      mMediaPickMultiView.syncMediaPick(localMedia);
      dataSet.add(localMedia.id);
    }

    // unpick media that is no longer in the selected list
    List<Media> pickedMediaList = mMediaPickMultiView.getMediaPickClient().getPickedMediaList();
    Iterator<Media> it = pickedMediaList.iterator();
    // Unpicks are gathered first and applied after the loop, so the iteration over the picked list
    // finishes before any unpick runs.
    ArrayList<LocalMedia> markedList = new ArrayList<LocalMedia>();
    while (it.hasNext()) {
      Media media = it.next();
      if (!dataSet.contains(media.id)) {
        markedList.add((LocalMedia) media);
      }
    }
    for (LocalMedia localMedia : markedList
    ) {
      // Passes a null bean because the entry is no longer in mSelectedList.
      mMediaPickMultiView.syncMediaUnpick(localMedia, null);
    }
  }

  @Override
  public void unSelect(MediaBean mediaBean) {
    // Relies on the bean's localMedia, which getMediaBean sets; a bean without one passes null.
    mMediaPickMultiView.syncMediaUnpick(mediaBean.getLocalMedia(),mediaBean);
  }

  public boolean isIntercept(final LocalMedia localMedia) {
    // The count check runs against the current selection before the new item is added, and it
    // takes priority over the video check. Returning true blocks the pick after a dialog is shown.
    if (MediaSelectDialogHelper.isCountOver(mSelectedList.size(), mTaopaiParams)) {
      MediaSelectDialogHelper.showCountDialog(getContext(), mTaopaiParams);
      return true;
    }
    // Builds a bean with posInList -1 only for the video check.
    MediaBean mediaBean = getMediaBean(localMedia, -1);
    if (MediaSelectDialogHelper.isVideoDisable(mediaBean, mTaopaiParams)) {
      MediaSelectDialogHelper.showVideoDialog(getContext(), mediaBean, mTaopaiParams);
      return true;
    }
    return false;
  }

  @Override
  public List<MediaBean> getAllData() {
    if(mAllDataList==null){
      mAllDataList = new ArrayList();
      List<Media> allDataList = (List<Media>) mMediaPickMultiView.getMediaPickClient().getDataSource().getData();
      int index = 0;
      // index advances only for LocalMedia entries, so posInList counts among those alone. For
      // example, [local, other, local] gives 0 and 1.
      for (Media local : allDataList) {
        if (local instanceof LocalMedia) {
          MediaBean mediaBean = getMediaBean((LocalMedia) local, index ++);
          mAllDataList.add(mediaBean);
        }
      }
    }
    return mAllDataList;
  }

  public void handleMediaPick(LocalMedia localMedia, int index) {
    MediaBean mediaBean = getMediaBean(localMedia, index);
    mSelectedList.add(mediaBean);
    if (mItemClickListener != null) {
      mItemClickListener.onItemPicked(mSelectedList, mediaBean);
    }
  }

  public void handleMediaUnpick(LocalMedia localMedia, int index) {
    Iterator<MediaBean> iterator = mSelectedList.iterator();
    while (iterator.hasNext()){
      MediaBean mediaBean = iterator.next();
      // Matches by path and removes only the first match. If nothing matches, the list stays
      // unchanged but the listener is still told.
      if (TextUtils.equals(localMedia.path, mediaBean.getPath())) {
        iterator.remove();
        break;
      }
    }

    if (mItemClickListener != null) {
      // The listener receives a freshly built bean, not the instance that was removed.
      mItemClickListener.onItemUnPick(mSelectedList, getMediaBean(localMedia, index));
    }
  }

  public void handleMediaClick(int index) {
    if(mItemClickListener!=null){
      List<Media> list = mMediaPickMultiView.getMediaPickClient().getDataSource().getData();

      List<MediaBean> mediaBeanList = new ArrayList<>();
      if (list != null) {
        for (Media local : list) {
          // Every bean in this list gets the clicked index as posInList, not its own position.
          MediaBean mediaBean = getMediaBean((LocalMedia) local, index);
          mediaBeanList.add(mediaBean);
        }
      }
      mItemClickListener.onItemClick(mediaBeanList, index);
    }
  }

  public MediaBean getMediaBean(LocalMedia localMedia, int index) {
    MediaBean mediaBean;
    // mediaType 1 gives MediaImage and any other value gives MediaVideo, whose preset mediaType 2
    // makes isVideo true. That is why the VideoMedia cast below applies to every non-image entry.
    if (localMedia.mediaType == 1) {
      mediaBean = new MediaImage();
    } else {
      mediaBean = new MediaVideo();
    }

    mediaBean.setMimeType(localMedia.mimeType);
    mediaBean.setWidth(localMedia.width);
    mediaBean.setHeight(localMedia.height);
    mediaBean.setDisplayName(localMedia.displayName);
    mediaBean.setId(localMedia.id);
    mediaBean.setPath(localMedia.path);
    mediaBean.setRotation(localMedia.orientation);
    mediaBean.setLastModifiedTime(localMedia.dateAddTime);
    mediaBean.setSize(localMedia.fileSize);
    mediaBean.setLocalMedia(localMedia);
    mediaBean.setPosInList(index);
    if (mediaBean.isVideo()) {
      mediaBean.setCoverUri(ImageSupport.getVideoThumbnailUri(mediaBean.getId()).toString());
      mediaBean.setDuration(((VideoMedia) localMedia).duration);
    }
    return mediaBean;
  }
}
