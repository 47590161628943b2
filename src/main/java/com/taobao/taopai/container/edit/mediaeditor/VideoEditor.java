/*
 * Covers the video side of an edit session. It forwards aspect-ratio queries and changes to the
 * compositor, builds a timeline thumbnailer through the session client's bootstrap, and reads size
 * and duration from the project. updateVideo writes a trim range into the video track group,
 * applies the cut to the project, and notifies the compositor and observers. It brackets this work
 * with the optional start and finish callbacks.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.dom.v1.TrackGroup;

/**
 * 视频编辑
 */
public final class VideoEditor extends BaseObservable implements IMediaEditor {


    private Project project;
    private CompositorContext mCompositor;
    private SessionClient mSessionClient;
    /**
     * Looked up once in the constructor and reused by every updateVideo call. When it is null,
     * updateVideo only records the flag and the callback.
     */
    private final TrackGroup videos;

    public VideoEditor(SessionClient sessionClient, Project project, CompositorContext compositor){

        this.project = project;
        this.mCompositor = compositor;
        this.mSessionClient = sessionClient;
        this.videos = ProjectCompat.getVideoTrackGroup(project.getDocument());
    }

    @Override
    public void commit() {

    }

    /**
     * 录制比例相关
     */
    public Integer getCurrentRatio() {
        return mCompositor.getCurrentRatio();
    }

    public void setVideoRatio(int ratio) {
        mCompositor.setVideoRatio(ratio);
    }

    public Integer getNextRatio() {
        return mCompositor.getNextRatio();
    }

    /**
     * 是否已经锁定了比例
     */
    public boolean isAspectRatioModeLocked() {
        return mCompositor.isAspectRatioModeLocked();
    }


    /**
     * 创建时间轴缩略图生成器
     */
    public TimelineThumbnailer createTimelineThumbnailer(){
        return mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
    }

    /**
     * 获取视频宽度
     */
    public int getVideoWidth() {
        // Returns 0 when there is no project; the height getter below works the same way.
        return project == null ? 0 : project.getWidth();
    }

    /**
     * 获取视频高度
     */
    public int getVideoHeight() {
        return project == null ? 0 : project.getHeight();
    }

    /**
     * 获取视频时长
     */
    public long getDurationMs() {
        return ProjectCompat.getDurationMillis(project);
    }

    /**
     * Set on every updateVideo call and never cleared in this class; it becomes true even when no
     * range was applied.
     */
    private boolean mIsVideoCut;

    public boolean isVideoCut() {
        return mIsVideoCut;
    }

    /**
     * 更新 videotrack 的 in out
     *
     * @param start videotrack 的 in
     * @param end   videotrack 的 out
     */
    public void updateVideo(long start, long end, ICutInterface cutInterface) {
        mIsVideoCut = true;
        // The flag and the callback are stored before the null check, so both are kept even when
        // there is no video group.
        this.iCutInterface = cutInterface;
        if (videos == null) {
            return;
        }
        // start and end are passed unchanged to setVideoTimeRangeUs.
        ProjectCompat.setVideoTimeRangeUs(project.getDocument(), videos, start, end);
        // Only a group that has clips gets the cut applied, the compositor told, and observers
        // notified. onStartCut runs before these steps and onFinishCut after them.
        if (videos.hasChildNodes()) {
            if (iCutInterface != null) {
                iCutInterface.onStartCut();
            }
            ProjectCompat.setCutDelete(project);
            if(mCompositor != null) {
                mCompositor.videoCut();
            }
            notifyPropertyChanged(8);
            if (iCutInterface != null) {
                iCutInterface.onFinishCut();
            }
        }
    }

    /**
     * Holds the callback from the latest updateVideo call, replaced on each call; it may be null.
     */
    private ICutInterface iCutInterface;

    public interface ICutInterface {
        void onStartCut();

        void onFinishCut();
    }

    public void deleteLastRecordClip() {
        // Forwarded to the compositor, which must be non-null; the project is not touched here.
        mCompositor.deleteLastRecordClip();
    }
}
