/*
 * Wraps one SimpleMediaPlayer and passes its state, progress, completion and error callbacks on to
 * the CompositingPlayer listeners. A source comes either from the project's snapshot track,
 * delivered on the main thread, or from one track given directly. mSnapshotJob is the pending
 * snapshot, and it is disposed whenever a new source is set or the player closes. Page lifecycle
 * calls map onto the wrapped player's realized and playing targets. The surface follows the
 * holder's callbacks.
 */
package com.taobao.taopai.business.edit;

import android.view.SurfaceHolder;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Plays a project on a surface: the project's video tracks joined into one snapshot clip (or one
 * track alone), through a SimpleMediaPlayer that loops it. Made and used on the main thread.
 */
public final class DefaultCompositingPlayer extends CompositingPlayer implements SurfaceHolder.Callback {

    /**
     * Every query and control call below delegates to this one player.
     */
    private final SimpleMediaPlayer mPlayer = new SimpleMediaPlayer();
    private Project mProject;
    private VideoTrack mTrack;
    /**
     * The pending snapshot subscription; it is null when none is running.
     */
    private Disposable mSnapshotJob;
    /**
     * -1 has every bit set, so until a mask is given, any nonzero change mask triggers a rejoin.
     */
    private int mShardMask = -1;
    /** Whether the page wants playing when it comes back to the front. */
    private boolean mPlayingBeforePause;

    /**
     * The player is asked from the start to be realized and playing, so it begins once both a
     * source and a surface are there.
     */
    public DefaultCompositingPlayer(SurfaceHolder surfaceHolder) {
        mPlayer.setLoop();
        mPlayer.setOnStateChangedCallback((player, newState, oldState) -> dispatchStateChanged(newState, oldState));
        mPlayer.setOnProgressCallback((player, timeMs) -> dispatchProgress(timeMs));
        mPlayer.setOnCompletionCallback(player -> dispatchCompletion());
        // Only an Exception message is passed on; any other message object is reported as a null
        // exception.
        mPlayer.setOnErrorCallback((player, error, message) -> dispatchError(message instanceof Exception ? (Exception) message : null));
        surfaceHolder.addCallback(this);
        // A surface that already exists gets no surfaceCreated call for this newly added callback,
        // so it is handed over here.
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            mPlayer.setSurface(surfaceHolder.getSurface());
        }
        mPlayer.setTargetRealized(true);
        mPlayer.setTargetPlaying(true);
    }

    @Override
    public void setProject(Project project) {
        mProject = project;
        // A null track marks the player as following the snapshot, and notifyContentChanged
        // depends on that.
        mTrack = null;
        // Disposing the older job keeps a slow earlier snapshot from replacing the source of this
        // newer request.
        if (mSnapshotJob != null) {
            mSnapshotJob.dispose();
        }
        mSnapshotJob = project.getSnapshotVideoTrack()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSnapshotTrack);
    }

    @Override
    public void setProject(Project project, VideoTrack videoTrack) {
        if (mSnapshotJob != null) {
            mSnapshotJob.dispose();
            mSnapshotJob = null;
        }
        mProject = project;
        // A non-null track stops notifyContentChanged from rejoining; a null track clears the
        // player's source.
        mTrack = videoTrack;
        mPlayer.setSource(videoTrack == null ? null : videoTrack.getPath());
    }

    private void onSnapshotTrack(VideoTrack track, Throwable error) {
        // The job is finished either way, so a later close or setProject has nothing to dispose.
        mSnapshotJob = null;
        if (error != null) {
            // A Throwable that is not an Exception is wrapped so that listeners always receive an
            // Exception.
            dispatchError(error instanceof Exception ? (Exception) error : new RuntimeException(error));
            return;
        }
        mPlayer.setSource(track.getPath());
        mPlayer.setMute(track.isMute());
        mPlayer.setVolume(track.getVolume());
    }

    /** Joins the tracks again when they changed; a player of one track keeps it. */
    @Override
    public void notifyContentChanged(int mask) {
        // Example: with the shard mask at -1, a mask of 4 rejoins the tracks; with a shard mask of
        // 3, the same mask of 4 is ignored.
        if ((mask & mShardMask) != 0 && mProject != null && mTrack == null) {
            setProject(mProject);
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getCurrentTimeMillis(int trackType) {
        // The track type is ignored, and every track reports the one player position.
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void setShardMask(int mask) {
        mShardMask = mask;
    }

    @Override
    public int getShardMask() {
        return mShardMask;
    }

    @Override
    public void onPageStart() {
        mPlayer.setTargetRealized(true);
    }

    @Override
    public void onPageResume() {
        if (mPlayingBeforePause) {
            mPlayer.setTargetPlaying(true);
        }
    }

    @Override
    public void onPagePause() {
        // The wish to play is saved before it is cleared, so resume restarts playback only if it
        // was wanted at pause.
        mPlayingBeforePause = mPlayer.isTargetPlaying();
        mPlayer.setTargetPlaying(false);
    }

    @Override
    public void onPageStop() {
        mPlayer.setTargetRealized(false);
    }

    @Override
    public void close() {
        // The snapshot job is disposed before the player closes, so a late snapshot cannot set a
        // source on a closed player.
        if (mSnapshotJob != null) {
            mSnapshotJob.dispose();
            mSnapshotJob = null;
        }
        mPlayer.close();
    }

    @Override
    public void setTargetRealized(boolean realized) {
        mPlayer.setTargetRealized(realized);
    }

    @Override
    public void setTargetPlaying(boolean playing) {
        mPlayer.setTargetPlaying(playing);
    }

    @Override
    public boolean isTargetPlaying() {
        return mPlayer.isTargetPlaying();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public boolean seekTo(int timeMs) {
        return mPlayer.seekTo(timeMs);
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayer.getVideoHeight();
    }

    @Override
    public void setPriority(int priority) {
        mPlayer.setPriority(priority);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is cleared here so the player stops using one that the holder has destroyed.
        mPlayer.setSurface(null);
    }
}
