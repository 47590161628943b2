/*
 * Plays the project's music track in a loop alongside recording, through a SimpleMediaPlayer
 * created on first start. recordStart, recordStop, the page pause and resume callbacks and
 * setMutePreview each set a flag. They then either start the player directly through doStart or
 * re-evaluate through doUpdatePlaybackStatus, which starts or pauses it. doStart reads the audio
 * track from the shared Project, builds a seeking time editor for it, applies the speed and
 * in-point stored by the setters, and starts looping playback; release closes the player.
 */
package com.taobao.taopai.business.media;

import android.os.Build.VERSION_CODES;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.mediafw.ProjectInterop;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.dom.v1.AudioTrack;

import javax.inject.Inject;

@RequiresApi(api = VERSION_CODES.JELLY_BEAN)
public final class MusicPlayerManager {
    private final Project project;
    /**
     * Created on the first start and reused after that; release closes it and sets it to null, so
     * the next start builds a new one.
     */
    private SimpleMediaPlayer simpleMusicPlayer;

    private boolean recording;

    private SeekingTimeEditor timeEditor;
    private boolean muteInPreview;

    /**
     * Read only inside doStart, so a new value takes effect from the next start, not on a playing
     * track.
     */
    private int inPointMillis = 0;
    private float audioPlaySpeed = 1.0f;
    private boolean pageResumed = false;

    @Inject
    public MusicPlayerManager(Project project) {
        this.project = project;
    }

    /**
     * Returns without touching the player when the project has no audio track; otherwise it
     * reconfigures and starts the player even if it is already playing.
     */
    private void doStart() {
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (ProjectCompat.isEmpty(audioTrack)) {
            return;
        }

        timeEditor = ProjectInterop.newSeekingTimeEditor(audioTrack);

        audioTrack = ProjectCompat.getAudioTrack(project);
        Log.e("MusicPlayerManager", "recordStart audioTrack =" + audioTrack, null);
        if (ProjectCompat.isEmpty(audioTrack)) {
            Log.e("MusicPlayerManager", "recordStart audioTrack.filePath isEmpty", null);
            return;
        }

        // The stored speed applies only while recording; any other start plays at 1.0.
        float speed = recording ? audioPlaySpeed : 1.f;

        if (null == simpleMusicPlayer) {
            simpleMusicPlayer = new SimpleMediaPlayer();
        }

        simpleMusicPlayer.setTimeEditor(timeEditor);
        simpleMusicPlayer.setPlaybackRate(speed);
        simpleMusicPlayer.setSource(audioTrack.getPath());
        simpleMusicPlayer.setLoop();

        simpleMusicPlayer.setTargetRealized(true);
        simpleMusicPlayer.setTargetPlaying(true);
        // The seek comes after the player is told to play, so each start resumes from the
        // in-point, which is 0 ms unless set.
        int inPoint = inPointMillis;
        if (simpleMusicPlayer != null) {
            simpleMusicPlayer.seekTo(inPoint);
        }
    }

    public final void doUpdatePlaybackStatus() {
        // The mute term is combined with false, so this is true only while recording with the page
        // resumed.
        final boolean shouldStart = (recording || !muteInPreview & false) && pageResumed;
        if (shouldStart) {
            // Starts only when there is no player yet or it is not playing, so repeated resume
            // calls don't restart the track.
            if (null != simpleMusicPlayer ? !simpleMusicPlayer.isPlaying() : true) {
                doStart();
            }
        } else {
            AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
            // Pausing needs both a player and a non-empty track; with no track, doStart never
            // started anything.
            if (null != simpleMusicPlayer && !ProjectCompat.isEmpty(audioTrack)) {
                simpleMusicPlayer.setTargetPlaying(false);
            }
        }
    }

    public final void onPagePause() {
        pageResumed = false;
        doUpdatePlaybackStatus();
    }

    public final void onPageResume() {
        pageResumed = true;
        doUpdatePlaybackStatus();
    }

    /**
     * Starts at once without checking pageResumed, unlike the path through doUpdatePlaybackStatus.
     */
    public final void recordStart() {
        recording = true;
        doStart();
    }

    public final void recordStop() {
        recording = false;
        doUpdatePlaybackStatus();
    }

    public final void release() {
        if (null != simpleMusicPlayer) {
            simpleMusicPlayer.setTargetRealized(false);
            simpleMusicPlayer.close();
            simpleMusicPlayer = null;
        }
    }

    /**
     * An unchanged value returns early and skips the status update.
     */
    public final void setMutePreview(boolean mute) {
        if (muteInPreview == mute) {
            return;
        }
        muteInPreview = mute;
        doUpdatePlaybackStatus();
    }

    public final void setInPointMillis(int inPointMillis) {
        this.inPointMillis = inPointMillis;
    }

    public final void setPlaybackSpeed(float speed) {
        this.audioPlaySpeed = speed;
    }

}
