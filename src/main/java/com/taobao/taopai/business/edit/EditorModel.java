/*
 * Holds the shared editing state of one session: the Project from the SessionClient, a Timeline
 * over that project and the CompositingPlayer, and a list of EditorModule listeners. After
 * construction, call initialize() before any method that reads the project. setPlayer() then hooks
 * the player's state, progress and completion callbacks and fans each event out to every
 * registered module. Setters write into the project document through ProjectCompat, tell the
 * player its content changed, and fire data-binding property notifications so bound views refresh.
 */
package com.taobao.taopai.business.edit;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

public final class EditorModel extends BaseObservable {

    private final SessionClient session;
    private final SessionBootstrap bootstrap;
    private Project project;
    /**
     * Modules receive events in the order they were added; adding the same module twice makes it
     * receive each event twice.
     */
    private final ArrayList<EditorModule> modules = new ArrayList<>();
    private CompositingPlayer player;
    private final Timeline timeline = new Timeline();
    /**
     * Last duration reported by the player; starting at 0, the first non-zero duration counts as a
     * timeline change.
     */
    private int durationMillis = 0;

    public EditorModel(@NonNull SessionBootstrap bootstrap, @NonNull SessionClient session) {
        this.session = session;
        this.bootstrap = bootstrap;
        bootstrap.createThumbnailer(session);
    }

    public void addModule(@NonNull EditorModule module) {
        modules.add(module);
    }

    public void removeModule(@NonNull EditorModule module) {
        modules.remove(module);
    }

    public void initialize() {
        this.project = session.getProject();
        timeline.setProject(project);
    }

    public TimelineThumbnailer createTimelineThumbnailer() {
        return bootstrap.createTimelineThumbnailer(session);
    }

    public boolean getNeedAudio() {
        // Audio is considered needed when no project is loaded yet or when the video track group
        // is not muted.
        return project == null || !ProjectCompat.getVideoTrackGroup(project.getDocument()).isMute();
    }

    public void setPlayer(@NonNull CompositingPlayer player) {
        this.player = player;
        timeline.setPlayer(player);

        player.setOnStateChangedCallback((MediaPlayer2.OnStateChangedCallback) (player1, state, flags) -> {
            // A change in player duration notifies the session and then every module's
            // onTimelineChanged, before any module gets onPlayerStateChange for the same event.
            int tmpVal = player1.getDuration();
            if (durationMillis != tmpVal) {
                durationMillis = tmpVal;
                session.notifyTimelineChanged();
                for (EditorModule module : modules) {
                    module.onTimelineChanged();
                }
            }

            for (EditorModule module : modules) {
                module.onPlayerStateChange( player1);
            }

            notifyPropertyChanged(5);
        });
        player.setOnProgressCallback((MediaPlayer2.OnProgressCalback) (player12, currentTimeInMillis) -> {
            for (EditorModule module : modules) {
                module.onTimeChanged(player12, currentTimeInMillis);
            }
            notifyPropertyChanged(4);
        });
        player.setOnCompletionCallback((MediaPlayer2.OnCompletionCallback) (player13) -> {

            for (EditorModule module : modules) {
                module.onPrimaryCompletion();
            }
        });

    }

    /**
     * Reads the length from the project, not from the durationMillis tracked from the player.
     */
    public long getDurationMillis() {
        return ProjectCompat.getDurationMillis(project);
    }

    public Timeline getTimeline() {
        return timeline;
    }

    @Bindable
    public float getPrimaryTrackAudioVolume() {
        return ProjectCompat.getPrimaryTrackAudioVolume(project);
    }

    public void setPrimaryTrackAudioVolume(float volume) {
        // The early return on an equal volume keeps SeekBar updates that repeat the current value
        // from re-notifying the player and bindings.
        if (ProjectCompat.getPrimaryTrackAudioVolume(project) == volume) {
            return;
        }
        ProjectCompat.getVideoTrackGroup(project.getDocument()).setVolume(volume);
        if (player != null) {
            player.notifyContentChanged(32);
        }
        notifyPropertyChanged(6);
    }

    public void setMusicTrackAudioVolume(float volume) {
        if (ProjectCompat.getMusicTrackAudioVolume(project) == volume) {
            return;
        }
        ProjectCompat.getAudioTrack(project.getDocument()).setVolume(volume);
        if (player != null) {
            player.notifyContentChanged(16);
        }
        notifyPropertyChanged(6);
    }

    @Bindable
    public float getMusicTrackAudioVolume() {
        return ProjectCompat.getMusicTrackAudioVolume(project);
    }

    final AudioTrack getMusicTrack() {
        return ProjectCompat.getAudioTrack(project);
    }

    /**
     * Arguments are in milliseconds and are stored as seconds, e.g. 2500 becomes 2.5. Without a
     * music track nothing changes.
     */
    public void setMusicTrackStartTimeMillis(float startPts, float endPts, float scrollPos) {
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (audioTrack == null) return;
        ProjectCompat.setAudioTimeRange(audioTrack, startPts / 1000f, endPts / 1000f);
        ProjectCompat.getMetadata(audioTrack).scrolls= scrollPos/1000f;
        player.notifyContentChanged(16);
        notifyPropertyChanged(2);

    }

    public void setMusicTrack(MusicInfo info) {
        // MusicInfo fields are copied as they are; the fragment later treats duration as seconds
        // and multiplies it by 1000.
        TrackMetadata1 metadata1 = new TrackMetadata1();
        metadata1.name = info.name;
        metadata1.tid = info.musicId;
        metadata1.duration = info.duration;
        metadata1.dirPath = info.filePath;
        ProjectCompat.setAudioTrack(project, metadata1);
        if (player != null) {
            player.notifyContentChanged(16);
        }
        notifyPropertyChanged(1);
    }

    public void deleteMusicTrack() {
        ProjectCompat.clearAudioTrack(project);
        if (player != null) {
            player.notifyContentChanged(16);
        }
        notifyPropertyChanged(1);
    }

    /**
     * Trims the video track group to the given in and out points in milliseconds and logs each
     * remaining track's range. It returns whether any track is left, and only then marks the
     * project through setCutDelete.
     */
    public boolean setVideoTimeRangeMillis(long inPointMillis, long outPointMillis) {
        TixelDocument doc = project.getDocument();
        TrackGroup videoTrackGroup = ProjectCompat.getVideoTrackGroup(session.getProject());
        ProjectCompat.setVideoTimeRangeMillis(doc, videoTrackGroup, inPointMillis, outPointMillis);
        for (Node node : videoTrackGroup.getChildNodes()) {
            // Each child of the video track group is cast to VideoTrack, so any other node type
            // throws here.
            VideoTrack track=(VideoTrack) node;
            Log.fe("EditorModel","[%.3f -> %.3f) startTime=%.2f",track.getInPoint(),track.getOutPoint(),track.getStartTime());
        }

        boolean hasTrack = videoTrackGroup.hasChildNodes();
        if (hasTrack) {
            ProjectCompat.setCutDelete(project);
        }
        return hasTrack;
    }

    /**
     * videoCut and save only forward to each registered module in order.
     */
    public void videoCut() {
        for (EditorModule module : modules) {
            module.videoCut();
        }
    }

    public void save() {
        for (EditorModule module : modules) {
            module.save();
        }
    }
}
