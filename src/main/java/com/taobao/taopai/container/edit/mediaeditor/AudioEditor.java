/*
 * Reads and edits a project's audio settings: the volume of the video's own sound, and one
 * external background-music track, which it converts to and from MusicInfo. Getters read the
 * project through ProjectCompat. Each setter writes into the project, then tells the compositor
 * which track changed if one was supplied, then fires a data-binding change notification. The
 * project stores times in seconds as floats, while MusicInfo and setAudioInterval use
 * milliseconds, so values are divided or multiplied by 1000 at the boundary.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.tixel.dom.v1.AudioTrack;

/**
 * 音频编辑
 */
public final class AudioEditor extends BaseObservable implements IMediaEditor {

    private Project project;
    private CompositorContext mCompositor;

    public AudioEditor(Project project, CompositorContext compositor) {
        this.project = project;
        this.mCompositor = compositor;
    }

    @Override
    public void commit() {
    }

    /***************视频原声音乐操作***************/
    public float getInternalVolume() {
        return ProjectCompat.getPrimaryTrackAudioVolume(project);
    }

    public final void setInternalVolume(float volume) {
        // An exact float comparison skips the write, the compositor refresh and the notification
        // when the volume is unchanged.
        if (ProjectCompat.getPrimaryTrackAudioVolume(project) == volume) {
            return;
        }
        // The volume is set on the video track group of the document, so it applies to the group
        // as a whole.
        ProjectCompat.getVideoTrackGroup(project.getDocument()).setVolume(volume);
        // The compositor may be null; the project is still updated and observers are still
        // notified.
        if(mCompositor != null) {
            mCompositor.primaryAudioTrackChange();
        }
        notifyPropertyChanged(6);
    }

    /***************外部背景音乐操作***************/
    public final MusicInfo getExternalSource() {

        // Returns null when there is no audio track, or when the track has no path.
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (audioTrack == null) {
            return null;
        }

        if (audioTrack.getPath() == null) {
            return null;
        }

        MusicInfo info = new MusicInfo();
        info.filePath = audioTrack.getPath();
        info.musicId = ProjectCompat.getTrackTid(audioTrack);
        info.name = ProjectCompat.getMetadata(audioTrack).name;
        info.logo = ProjectCompat.getMetadata(audioTrack).coverURL;
        info.type = ProjectCompat.getMetadata(audioTrack).audioType;
        // A stored duration of 0 seconds makes the code probe the file for its length; if the
        // probe fails, the duration stays 0.
        if(ProjectCompat.getMetadata(audioTrack).duration == 0){
            String currentAudioPath = audioTrack.getPath();
            long duration = 0;
            try {
                duration = MediaMetadataSupport.getDurationMillis(currentAudioPath);
            } catch (Exception e) {
            }
            info.duration = duration;
        }else {
            // The stored seconds are turned into whole milliseconds by truncation, for example
            // 12.5 becomes 12500.
            info.duration = (int)(ProjectCompat.getMetadata(audioTrack).duration * 1000);

        }
        MusicInfo.MusicAttr musicAttr = new MusicInfo.MusicAttr();
        // The scroll offset is stored in seconds and truncated to milliseconds, for example 2.3456
        // becomes 2345.
        musicAttr.scroll = (int)(ProjectCompat.getMetadata(audioTrack).scrolls * 1000);
        musicAttr.in = ProjectCompat.getAudioTimeRangeStartMillis(audioTrack);
        musicAttr.out = ProjectCompat.getAudioTimeRangeEndMillis(audioTrack);
        info.musicAttr = musicAttr;
        return info;
    }

    /**
     * A null info removes the audio track; otherwise a new track is built from info and installed
     * in its place.
     */
    public final void setExternalSource(MusicInfo info) {
        if (info == null) {
            ProjectCompat.clearAudioTrack(project);
        } else {
            AudioTrack audioTrack = ProjectCompat.createAudioTrack(project);
            ProjectCompat.getMetadata(audioTrack).name = info.name;
            ProjectCompat.setPath(audioTrack, info.filePath);

            String currentAudioPath = info.filePath;
            long duration = 0;
            try {
                // The duration is read from the file rather than taken from info; if the probe
                // fails, a duration of 0 is stored.
                duration = MediaMetadataSupport.getDurationMillis(currentAudioPath);
            } catch (Exception e) { }
            // Milliseconds become float seconds, for example 185000 becomes 185.0.
            float durationF = ((float) duration) / 1000f;
            ProjectCompat.getMetadata(audioTrack).duration = durationF;
            ProjectCompat.getMetadata(audioTrack).audioType = 0;
            ProjectCompat.getMetadata(audioTrack).tid = info.musicId;
            ProjectCompat.getMetadata(audioTrack).audioTypeId = info.type;
            ProjectCompat.getMetadata(audioTrack).coverURL = info.logo;
            ProjectCompat.setAudioTrack(project, audioTrack);

        }
        if(mCompositor != null) {
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(1);
    }

    /**
     * Arguments are in milliseconds and stored as seconds, for example 1500 becomes 1.5; with no
     * audio track nothing changes and nothing is notified.
     */
    public final void setAudioInterval(float start, float end, float scroll) {
        AudioTrack track = ProjectCompat.getAudioTrack(project);
        if (track == null) {
            return;
        }
        ProjectCompat.setAudioTimeRange(track, (start / 1000f), (end / 1000f));
        ProjectCompat.getMetadata(track).scrolls = (scroll / 1000f);

        if(mCompositor != null) {
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(2);
    }

    public boolean isExternalSourceEmpty() {
        // True when there is no track, no path, or an empty path; getExternalSource may run twice
        // here, and each run may probe the file.
        return getExternalSource() == null || TextUtils.isEmpty(getExternalSource().filePath);
    }

    public final float getExternalVolume() {
        return ProjectCompat.getMusicTrackAudioVolume(project);
    }

    public final void setExternalVolume(float volume) {
        if (ProjectCompat.getMusicTrackAudioVolume(project) == volume) {
            return;
        }
        // The track is used without a null check, so an audio track must exist whenever the new
        // volume differs from the current one.
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project.getDocument());
        audioTrack.setVolume(volume);
        if(mCompositor != null) {
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(7);
    }

    /**
     * 设置music静音预听
     */
    public final void setMutePreview(Boolean mute) {
        // Only forwarded to the compositor: the project is not changed and no property
        // notification fires.
        if(mCompositor != null) {
            mCompositor.muteMuiscPreview(mute);
        }
    }

}
