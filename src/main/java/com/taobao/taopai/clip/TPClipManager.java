/*
 * Tracks the clips of one recording session: a list of finished clips plus at most one live clip
 * still being recorded. It keeps raw durations in milliseconds and a timeline length in seconds
 * that applies each clip's timeScale. Recording runs onRecordStarted, then onRecordFrame updates,
 * then onRecordPaused, which moves the live clip into the list; addTPVideoBean appends an existing
 * file instead. Each add or removal is mirrored into the Project at the same track index and
 * announced to the registered listeners.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.utils.TPFileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * 多个视频片段的管理接口
 *
 */
public final class TPClipManager {
  /**
   * Padding in milliseconds added to the requested limit, so a 15000 ms limit is stored as 15500.
   */
  public static final int DURATION_ERROR_VALUE = 500;
  private final Project project;
  private ArrayList<OnClipChangeListener> mClipChangeListenerList;
  /**
   * Finished clips in order; a clip's index here is the index used for its video track in the
   * project.
   */
  private ArrayList videos; // 非录制的所有视频
  private TPVideoBean mLastClip; // 拍摄录制的单独存放
  /**
   * Sum of the finished clips' raw videoTimes in ms, without timeScale and without the live clip.
   */
  private long mDuration;
  /**
   * 视频总时长，单位秒(s)
   */
  private float timelineDuration;
  public int minClipDuration;
  private int maxClipCount;
  private int mMaxDuration;// 最大的录制时长，毫秒
  private float videoSpeed = 1;

  @Inject
  public TPClipManager(Project project) {
    this.project = project;
    mClipChangeListenerList = new ArrayList();
    mListenerList = new ArrayList();
    videos = new ArrayList();
  }

  public void setMaxClipCount() {
    maxClipCount = 10;
  }

  /*
  set 最大录制时长
   */
  public void setMaxTimelineDuration(int maxTime, float videoSpeed) {
    mMaxDuration = maxTime + DURATION_ERROR_VALUE;
    this.videoSpeed = videoSpeed;
  }

  public interface OnClipChangeListener {
    void onClipChange();
  }

  /**
   * 第一段片段，没有片段时返回正在录制的片段
   */
  public TPVideoBean getClip() {
    if (videos.size() == 0) {
      return mLastClip;
    }
    return (TPVideoBean) videos.get(0);
  }

  /**
   * A new list holding the same bean objects, so adding or removing entries does not touch the
   * manager's list.
   */
  public List<TPVideoBean> getCloneClipList() {
    ArrayList<TPVideoBean> beans = new ArrayList<TPVideoBean>();
    beans.addAll(videos);
    return beans;
  }

  private void dispatchClipChange(int position) {
    for (OnClipChangeListener l : mClipChangeListenerList) {
      l.onClipChange();
    }
  }

  public boolean isReachJumpTime() {
    // Remaining seconds is clamped at 0. For example, a 15500 ms limit, a 14.0 s timeline and
    // speed 2 give 3.0 s; that is not below a 3000 ms minimum, so the result is false.
    float remainingTime = Math.max(
            ((mMaxDuration / 1000.0f - getTimelineDuration()) * videoSpeed)
            , 0);
    return remainingTime < minClipDuration / 1000.0f || remainingTime <= 0;
  }


  /**
   * An imported clip keeps videoTimes 0, so it adds nothing to either duration and is sent to the
   * project with length 0; any live clip is dropped.
   */
  public final void addTPVideoBean(String path) {
    TPVideoBean clip = new TPVideoBean();
    clip.videoFile = path;
    clip.timeScale = 1.0f;
    videos.add(clip);
    mLastClip = null;
    updateDuration();
    dispatchClipChange(videos.size() - 1);
    ProjectCompat.addClip(
            project,
            videos.size() - 1,
            clip.videoFile,
            (long) (clip.videoTimes * clip.timeScale * 1000));
  }

  /**
   * Example: 2000 ms at scale 1 and 3000 ms at scale 0.5 give mDuration 5000 and timelineDuration
   * 3.5 s; the long cast drops fractions of a millisecond per clip.
   */
  private void updateDuration() {
    long durationMs = 0L;
    long durationUs = 0L;
    for (Iterator iterator = videos.iterator(); iterator.hasNext(); ) {
      TPVideoBean clip = (TPVideoBean) iterator.next();
      long clipDuration = clip.videoTimes;
      durationMs += clipDuration;

      long timelineDurationMs = (long) (clipDuration * clip.timeScale);
      durationUs += TimeUnit.MILLISECONDS.toMicros(timelineDurationMs);
    }
    mDuration = durationMs;
    timelineDuration = durationUs / (1000.0f * 1000);
  }

  /**
   * A track is removed at index 0 once per clip, because each removal shifts the rest down; source
   * files are deleted and a live clip is left alone.
   */
  public final void clearClips() {
    for (Object video : videos) {
      TPVideoBean clip = (TPVideoBean) video;
      // 这里会删除源文件
      TPFileUtils.deleteFile(clip.videoFile);
      dispatchClipDelete(clip);
      ProjectCompat.removeVideoTrackByIndex(project, 0);
    }
    videos.clear();
    mDuration = 0;
    timelineDuration = 0;
  }

  public final void onRecordFrame(long duration) {
    if (mLastClip == null) {
      return;
    }
    mLastClip.videoTimes = duration;
    // The live clip's position is videos.size(), the index it will take when paused.
    dispatchClipChange(videos.size());
  }

  public final int getDuration() {
    long videoTimes = mDuration;
    videoTimes += mLastClip == null ? 0 : mLastClip.videoTimes;
    return (int) videoTimes;
  }

  public final void onRecordPaused() {
    TPVideoBean clip = null;
    if (null != mLastClip && mLastClip.videoTimes >= 0) {
      // The live clip is copied into the list and released; its project track is added at the new
      // index after the listeners have run.
      clip = new TPVideoBean(mLastClip);
      videos.add(clip);
      mLastClip = null;
      updateDuration();
      dispatchClipChange(videos.size() - 1);
    }
    if (clip == null) {
      return;
    }
    ProjectCompat.addClip(
            project,
            videos.size() - 1,
            clip.videoFile,
            (long) (clip.videoTimes * clip.timeScale * 1000));
  }

  public final void onRecordStarted(String videoFilePath, float timeScale) {
    TPVideoBean clip = new TPVideoBean();
    mLastClip = clip;
    // Stored as the reciprocal, so speed 2 gives 0.5 and 4000 recorded ms count as 2.0 s of
    // timeline.
    mLastClip.timeScale = 1.0f / timeScale;
    clip.videoFile = videoFilePath;
    for (Listener l : mListenerList) {
      l.onClipCreate();
    }
  }

  public final void addListener(Listener listener) {
    mListenerList.add(listener);
  }

  private ArrayList<Listener> mListenerList;

  /**
   * Only finished clips are removed: the last one's file is deleted, and its track index is
   * removed from the project after the listeners are told.
   */
  public final void removeLastClip() {
    int index = -1;
    if (!videos.isEmpty()) {
      TPVideoBean removeClip = (TPVideoBean) videos.get(videos.size() - 1);
      index = videos.size() - 1;
      videos.remove(videos.size() - 1);
      TPFileUtils.deleteFile(removeClip.videoFile);
      updateDuration();
      dispatchClipDelete(removeClip);
    }

    if (index != -1) {
      // 直接删除视频轨资源
      ProjectCompat.removeVideoTrackByIndex(project, index);
    }
  }

  private void dispatchClipDelete(TPVideoBean removeClip) {
    for (Listener l : mListenerList) {
      l.onClipDelete();
    }
  }

  public final boolean isMaxDurationReached() {
    return getTimelineDuration() >= mMaxDuration / 1000.0f;
  }

  public final float getTimelineDuration() {
    return this.timelineDuration + (mLastClip == null ? 0 : (mLastClip.videoTimes * mLastClip.timeScale / 1000.0f));
  }

  public final int getClipCount() {
    return videos.size() + (mLastClip == null ? 0 : 1);
  }

  public final List<TPVideoBean> getClipList() {
    // This is the internal list itself, so a caller's changes bypass updateDuration and project
    // syncing.
    return videos;
  }

  public final boolean hasProgress() {
    return !isEmpty() || mLastClip != null;
  }

  public final boolean isMaxClipNumsReached() {
    // Counts the live clip; maxClipCount stays 0 until setMaxClipCount, and 0 or less never
    // reports reached.
    return (maxClipCount <= 0) ? false : (videos.size() + (mLastClip == null ? 0 : 1)) >= maxClipCount;
  }

  public final boolean isEmpty() {
    return videos == null || videos.isEmpty();
  }


  public final boolean isLastClipMinTime() {
    if (mLastClip != null) {
      return (mLastClip.videoTimes >= 0 && mLastClip.videoTimes < minClipDuration);
    }
    return false;
  }


  public interface Listener {
    void onClipCreate();

    void onClipDelete();
  }

}
