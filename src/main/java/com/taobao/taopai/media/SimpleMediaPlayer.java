/*
 * Wraps an Android MediaPlayer in a state machine driven by two target bits (realized, playing)
 * and a priority level. Each public setter records its target and calls doTransition, which steps
 * through idle, initialized, preparing, prepared/paused/playing/completed and stopped until no
 * further step applies. Player callbacks for prepared, completion and seek complete re-enter the
 * same machine. A Handler built on the constructing thread carries 16 ms progress ticks, deferred
 * state-change notices and completion events. Seeks asked for outside a seekable state wait in
 * pendingSeekPosition, and an optional SeekingTimeEditor maps display time to media time and can
 * redirect playback at progress ticks and at end of stream.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.android.media.MediaInterop;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.logging.Log;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * wrapping of the android MediaPlayer
 * {@link MediaPlayer} may not respond or throw in some case
 */
public final class SimpleMediaPlayer extends com.taobao.tixel.android.media.SimpleMediaPlayer
    implements Handler.Callback,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnErrorListener {

    // states
    private static final int STATE_IDLE = 0;
    /**
     * Values of state; only PREPARED, PAUSED, PLAYING and COMPLETED accept seeks, as
     * isSeekableInState checks.
     */
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYING = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_COMPLETED = 7;
    private static final int STATE_RELEASED = 8;
    private static final int STATE_ERROR = 9;

    // messages for the main looper
    private static final int MESSAGE_PROGRESS = 0;
    /**
     * MESSAGE_STATE carries the new state in arg1 and the previous state in arg2.
     */
    private static final int MESSAGE_STATE = 1;
    private static final int MESSAGE_SEEK_COMPLETE = 2;
    private static final int MESSAGE_COMPLETION = 3;

    // various target state attributes
    private static final int TARGET_REALIZED = 1 << 0;
    /**
     * Bits of targetStateAttribBits; hasTargetStateAttrib reports them as unset while
     * priorityLevel is negative.
     */
    private static final int TARGET_PLAYING = 1 << 1;

    /**
     * Current state; it decides which MediaPlayer calls each method may make.
     */
    private int state = STATE_IDLE;
    /**
     * A negative level masks both target bits, so the machine winds down as if neither realized
     * nor playing were requested.
     */
    private int priorityLevel = 0;
    private float playbackRate = 1.0f;
    private float volume = 1.0f;
    /**
     * When true, guardedUpdateVolume applies 0 and leaves volume untouched, so unmuting restores
     * the earlier level.
     */
    private boolean mute = false;
    /**
     * Null keeps the machine in IDLE, because doSetDataSource fails without it.
     */
    private DefaultDataLocator dataSource;
    private int targetStateAttribBits = 0;
    private final MediaPlayer mMediaPlayer;
    /**
     * Built lazily from playbackRate and set back to null whenever the rate changes.
     */
    private PlaybackParams playbackParams;
    private boolean mLoop;
    private boolean videoMode;
    /**
     * MIN_VALUE means no seek is waiting; otherwise an unclamped media time in ms, issued by
     * doTransition on reaching a seekable state.
     */
    private int pendingSeekPosition = Integer.MIN_VALUE;
    /**
     * the last position sought to, clamped to [0, duration]; MIN_VALUE before the first seek
     */
    private int seekPosition = Integer.MIN_VALUE;
    private SeekingTimeEditor timeEditor;

    private Surface mSurface;
    /**
     * Set when a surface arrives during PREPARING; onPrepared applies that surface and clears the
     * flag.
     */
    private boolean mSurfaceChanged;
    /**
     * Bound to the looper of the constructing thread; threadGuard compares callers against it.
     */
    private Handler mHandler = new Handler(this);

    public SimpleMediaPlayer() {
        // Every listener points back to this object, so prepare, completion, seek and error events
        // all feed the state machine below.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    @Override
    public final void close() {
        // RELEASED is published synchronously because the queued messages are dropped just after;
        // a second close skips the notice but still calls release.
        int oldState = state;
        if (STATE_RELEASED != oldState) {
            state = STATE_RELEASED;
            dispatchStateChanged(STATE_RELEASED, oldState);
        }
        if (null != mHandler) {
            // a null handler marks the player as closed
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // The surface is released here, so a surface given to setSurface is owned by this player
        // from then on.
        if (null != mSurface && mSurface.isValid()) {
            mSurface.release();
            mSurface = null;
        }
        Log.fd("SimpleMediaPlayer", "%x: release()", System.identityHashCode(this));
        mMediaPlayer.release();
    }

    /**
     * In video mode preparation waits until a surface is set; without video mode no surface is
     * needed.
     */
    private boolean doCheckPrepare() {
        if (videoMode && null == mSurface) {
            Log.fw("SimpleMediaPlayer", "%x: doCheckPrepare: no surface", System.identityHashCode(this));
            return false;
        }
        return true;
    }

    /**
     * Applies playback params and the current surface before prepareAsync; true only means
     * preparation started, and onPrepared later moves PREPARING to PREPARED.
     */
    private boolean doPrepare() {
        if (!doCheckPrepare()) {
            return false;
        }
        doUpdatePlaybackParams();
        doSetSurface(mSurface);
        try {
            Log.fd("SimpleMediaPlayer", "%x: prepareAsync()", System.identityHashCode(this));
            mMediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "", e);
            return false;
        }
    }

    private void doReset() {
        try {
            Log.fd("SimpleMediaPlayer", "%x: reset()", System.identityHashCode(this));
            mMediaPlayer.reset();
        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "", e);
        }
    }

    private void doSeek(int timeMs) {
        try {
            Log.fd("SimpleMediaPlayer", "%x: seekTo(%d)", System.identityHashCode(this), timeMs);
            mMediaPlayer.seekTo(timeMs);
        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "", e);
        }
    }

    /**
     * Used from IDLE and again after a failed prepare; a configure failure is reported through
     * dispatchError and the machine stays where it is.
     */
    private boolean doSetDataSource() {
        if (null == dataSource) {
            return false;
        }
        try {
            Log.fd("SimpleMediaPlayer", "%x: setSource()", System.identityHashCode(this));
            MediaInterop.configure(mMediaPlayer, dataSource);
            return true;
        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "", e);
            dispatchError(e);
            return false;
        }
    }

    // can be null
    private void doSetSurface(@Nullable final Surface surface) {
        try {
            Log.fd("SimpleMediaPlayer", "%x: setSurface(%s)", System.identityHashCode(this), Objects.toString(surface));
            mMediaPlayer.setSurface(surface);
        } catch (Throwable e) {
            Log.e("SimpleMediaPlayer", "failed to set surface", e);
        }
    }

    /**
     * Volume is applied before start and params after it; the progress tick is posted only if none
     * is queued, so repeated starts keep one tick chain.
     */
    private boolean doStart() {
        guardedUpdateVolume();
        try {
            Log.fd("SimpleMediaPlayer", "%x: start()", System.identityHashCode(this));
            mMediaPlayer.start();
            doUpdatePlaybackParams();
        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "", e);
            return false;
        }
        if (!mHandler.hasMessages(MESSAGE_PROGRESS)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 16);
        }
        return true;
    }

    /**
     * On failure the error is dispatched and callers keep the current state.
     */
    private boolean doStop() {
        try {
            Log.fd("SimpleMediaPlayer", "%x: stop()", System.identityHashCode(this));
            mMediaPlayer.stop();
            return true;
        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "", e);
            dispatchError(e);
            return false;
        }
    }

    private void doTransition() {
        doTransition(state);
    }

    /**
     * steps the state machine from the given state until it settles, then publishes the new state
     */
    private void doTransition(int currentState) {
        // Each pass picks one next state; the loop ends on the first pass that leaves the state
        // unchanged.
        for (; ; ) {
            // Branches that set nothing, such as a failed doStart or pause, fall to ERROR, which
            // the default case then holds and publishes.
            int nextState = STATE_ERROR;

            if (isClosed()) {
                Log.e("SimpleMediaPlayer", "attempting to operate on a dead MediaPlayer", new Exception());
                nextState = currentState;
            } else {
                // The pending seek is issued before the switch, so it lands on the pass that
                // enters a seekable state. Example: seekTo(5000) while PREPARING stores 5000;
                // onPrepared calls doTransition(PREPARED), which clamps to the duration and seeks.
                if (pendingSeekPosition != Integer.MIN_VALUE) {
                    // Prepared, Paused, Playing, Completed
                    if (isSeekableInState(currentState)) {
                        // state may still be PREPARING here, so the duration comes from the player.
                        seekPosition = MathUtils.clamp(pendingSeekPosition, 0, Math.max(0, mMediaPlayer.getDuration()));
                        doSeek(seekPosition);
                        pendingSeekPosition = Integer.MIN_VALUE;
                    }
                }

                switch (currentState) {
                    case STATE_IDLE: {
                        // IDLE needs both the realized target and a source before it advances.
                        if (hasTargetStateAttrib(TARGET_REALIZED) && doSetDataSource()) {
                            nextState = STATE_INITIALIZED;
                        } else {
                            nextState = currentState;
                        }
                    }
                    break;

                    case STATE_INITIALIZED: {
                        // If prepareAsync throws, the player is reset and given its source again,
                        // staying INITIALIZED so the next transition retries.
                        if (hasTargetStateAttrib(TARGET_REALIZED) && doCheckPrepare()) {
                            if (doPrepare()) {
                                nextState = STATE_PREPARING;
                            } else {
                                doReset();
                                doSetDataSource();
                                nextState = STATE_INITIALIZED;
                            }
                        } else {
                            nextState = currentState;
                        }
                    }
                    break;

                    // Playing target starts playback; dropping the realized target stops the
                    // player so it can be re-prepared or reset.
                    case STATE_PREPARED:
                    case STATE_PAUSED:
                    case STATE_COMPLETED: {
                        if (hasTargetStateAttrib(TARGET_REALIZED)) {
                            if (hasTargetStateAttrib(TARGET_PLAYING)) {
                                if (doStart()) {
                                    nextState = STATE_PLAYING;
                                }
                            } else {
                                nextState = currentState;
                            }
                        } else {
                            if (doStop()) {
                                nextState = STATE_STOPPED;
                            } else {
                                nextState = currentState;
                            }
                        }
                    }
                    break;

                    // Clearing the playing target pauses; if pause throws the error is dispatched
                    // and the state becomes ERROR.
                    case STATE_PLAYING: {
                        if (hasTargetStateAttrib(TARGET_REALIZED)) {
                            if (hasTargetStateAttrib(TARGET_PLAYING)) {
                                // already playing
                                nextState = currentState;
                            } else {
                                boolean paused = false;
                                try {
                                    Log.fd("SimpleMediaPlayer", "%x: pause()", System.identityHashCode(this));
                                    mMediaPlayer.pause();
                                    paused = true;
                                } catch (Exception e) {
                                    Log.e("SimpleMediaPlayer", "", e);
                                    dispatchError(e);
                                }
                                if (paused) {
                                    nextState = STATE_PAUSED;
                                }
                            }
                        } else {
                            if (doStop()) {
                                nextState = STATE_STOPPED;
                            } else {
                                nextState = currentState;
                            }
                        }
                    }
                    break;

                    // A realized target re-prepares with the source the player still holds;
                    // otherwise, or if prepare fails, the player is reset to IDLE and gets its
                    // source again on the next realize.
                    case STATE_STOPPED: {
                        if (hasTargetStateAttrib(TARGET_REALIZED) && doPrepare()) {
                            nextState = STATE_PREPARING;
                        } else {
                            doReset();
                            nextState = STATE_IDLE;
                        }
                    }
                    break;

                    // PREPARING, RELEASED and ERROR hold here; PREPARING leaves only through
                    // onPrepared.
                    default:
                        nextState = currentState;
                        break;
                }
            }

            // Only the settled state is published, as one posted message; intermediate steps are
            // just logged, and listeners run after this call returns.
            if (nextState == currentState) {
                int oldState = state;
                if (oldState != currentState) {
                    state = currentState;
                    mHandler.obtainMessage(MESSAGE_STATE, currentState, oldState).sendToTarget();
                }
                break;
            } else {
                Log.fd("SimpleMediaPlayer", "doTransition %d -> %d", currentState, nextState);
            }

            currentState = nextState;
        }
    }

    private void doUpdatePlaybackParams() {
        if (null == playbackParams) {
            playbackParams = new PlaybackParams().setSpeed(playbackRate);
        }
        try {
            Log.fd("SimpleMediaPlayer", "%x: setPlaybackParams()", System.identityHashCode(this));
            mMediaPlayer.setPlaybackParams(playbackParams);
        } catch (Throwable e) {
            Log.e("SimpleMediaPlayer", "failed to set playback params", e);
        }
    }

    /**
     * The same level goes to both channels.
     */
    private void guardedUpdateVolume() {
        float v = mute ? 0 : volume;
        try {
            Log.fd("SimpleMediaPlayer", "%x: setVolume(%.2f, %.2f)", System.identityHashCode(this), v, v);
            mMediaPlayer.setVolume(v, v);
        } catch (Throwable e) {
            Log.e("SimpleMediaPlayer", "failed to set volume", e);
        }
    }

    /**
     * True only if every bit in mask is set. Example: bits 3 with mask TARGET_PLAYING (2) gives 3
     * & 2 = 2, so true; with priorityLevel -1 it is false whatever the bits.
     */
    private boolean hasTargetStateAttrib(int mask) {
        if (0 > priorityLevel) {
            return false;
        }
        int bits = targetStateAttribBits;
        return mask == (bits & mask);
    }

    private boolean isClosed() {
        return null == mHandler;
    }

    static final boolean isSeekableInState(int state) {
        return (STATE_PREPARED == state)
                || (STATE_PAUSED == state)
                || (STATE_PLAYING == state)
                || (STATE_COMPLETED == state);
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Log.fd("SimpleMediaPlayer", "%x: onCompletion state=%d", System.identityHashCode(this), state);
        switch (state) {
            case STATE_PLAYING: {
                state = STATE_PAUSED;
                dispatchProgress(getDuration());
                performTimeEditOnCompletion();
                int nextState = STATE_COMPLETED;
                if (mLoop) {
                    if (doStart()) {
                        nextState = STATE_PLAYING;
                    } else {
                        nextState = STATE_ERROR;
                    }
                } else {
                    // If state is still PAUSED the playing target is dropped so the machine stays
                    // COMPLETED rather than restarting; any other state reached meanwhile is kept.
                    switch (state) {
                        case STATE_PAUSED: {
                            targetStateAttribBits &= ~TARGET_PLAYING;
                        }
                        break;
                        default:
                            nextState = state;
                            break;
                    }
                }
                mHandler.sendEmptyMessage(MESSAGE_COMPLETION);
                doTransition(nextState);
            }
            break;

            // A completion while PAUSED still lets the time editor seek, then moves to COMPLETED.
            case STATE_PAUSED: {
                performTimeEditOnCompletion();
                mHandler.sendEmptyMessage(MESSAGE_COMPLETION);
                doTransition(STATE_COMPLETED);
            }
            break;

            default: {
                Log.e("SimpleMediaPlayer", "onCompletion unexpected", null);
                return;
            }
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.fe("SimpleMediaPlayer", "%x: onError: %d %d", System.identityHashCode(this), what, extra);
        dispatchError(null);
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        Log.fd("SimpleMediaPlayer", "%x: onPrepared state=%d", System.identityHashCode(this), state);
        if (STATE_PREPARING != state) {
            Log.w("SimpleMediaPlayer", "unexpected prepared event");
            return;
        }

        // apply a surface that was set while preparing
        if (mSurfaceChanged) {
            doSetSurface(mSurface);
            mSurfaceChanged = false;
        }

        doTransition(STATE_PREPARED);
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        Log.fd("SimpleMediaPlayer", "%x: onSeekComplete state=%d position=%d vs %d", System.identityHashCode(this), state,
                seekPosition
                , getCurrentPosition());

        if (!(isSeekableInState(state) && Integer.MIN_VALUE != seekPosition)) {
            Log.w("SimpleMediaPlayer", "seek complete ignored");
            return;
        }

        switch (state) {
            case STATE_PREPARED: {
                dispatchProgress(seekPosition);
            }
            break;

            case STATE_PAUSED: {
                dispatchProgress(seekPosition);
            }
            break;

            case STATE_COMPLETED: {
                state = STATE_PAUSED;
                mHandler.obtainMessage(MESSAGE_STATE, STATE_PAUSED, STATE_COMPLETED).sendToTarget();
                dispatchProgress(seekPosition);
            }
            break;

            default:
                break;
        }

    }

    /**
     * Returns 0 when closed or if the player throws; COMPLETED reports the full duration.
     */
    public final int getCurrentPosition() {
        if (isClosed()) {
            return 0;
        }
        if (STATE_COMPLETED == state) {
            return getDuration();
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            Log.e("SimpleMediaPlayer", "", e);
            return 0;
        }
    }

    @Override
    public final int getDuration() {
        if (isClosed()) {
            return 0;
        }
        // STOPPED counts here though it accepts no seeks.
        final boolean playable =
                STATE_PREPARED == state
                        || STATE_PAUSED == state
                        || STATE_PLAYING == state
                        || STATE_STOPPED == state
                        || STATE_COMPLETED == state;
        int d = 0;
        if (playable) {
            d = mMediaPlayer.getDuration();
        } else {
            Log.e("SimpleMediaPlayer", "accessing duration when the player is not ready", null);
            if (null != dataSource) {
                d = (int) MediaMetadataSupport.getDurationMillis(dataSource);
            }
        }
        if (d < 0) {
            return 0;
        }
        if (d > 10 * 60 * 60 * 1000) {
            Log.fe("SimpleMediaPlayer", "duration is too large %d", d);
        }
        return d;
    }

    @Override
    public final int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public final int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
            // The tick re-arms itself only while PLAYING, so any other state ends the chain until
            // doStart posts it again.
            case MESSAGE_PROGRESS: {
                if (STATE_PLAYING == state) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 16);

                    int position = getCurrentPosition();
                    if (null != timeEditor) {
                        // The editor is skipped while a seek is pending. Example: position 1234 ms
                        // is fed as 1,234,000 µs; for action 1 with seek time 500,000 µs,
                        // performSeek(500) runs. The position reported afterwards is still the one
                        // read before the seek.
                        if (isSeekableInState(state) && Integer.MIN_VALUE == pendingSeekPosition) {
                            long mediaTimeUsec = TimeUnit.MILLISECONDS.toMicros(position);

                            int action = timeEditor.feedSample(mediaTimeUsec, 0);

                            // 1: seek, 2: drop
                            switch (action) {
                                case 1:
                                    performSeek((int) (timeEditor.getSeekTime() / 1000));
                                    break;
                                case 2:
                                    Log.fw("SimpleMediaPlayer", "time edit: drop action ignored: pts=%d", mediaTimeUsec);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    dispatchProgress(position);
                }
            }
            break;

            // Synthetic completion posted by performSeek for a seek to the current position; it
            // reports only if the position still matches.
            case MESSAGE_SEEK_COMPLETE: {
                if (isSeekableInState(state)) {
                    int position = getCurrentPosition();
                    if (position == seekPosition) {
                        dispatchProgress(seekPosition);
                    }
                } else {
                    Log.fw("SimpleMediaPlayer", "onFakeSeekComplete ignored in non seekable state: %d", state);
                }
            }
            break;

            // Deferred state notices, posted by doTransition and onSeekComplete.
            case MESSAGE_STATE: {
                dispatchStateChanged(message.arg1, message.arg2);
            }
            break;

            // Completion is dropped if the player was closed after it was queued.
            case MESSAGE_COMPLETION: {
                if (!isClosed()) {
                    dispatchCompletion();
                }
            }
            break;

        }
        return false;
    }

    @Override
    public final boolean isPlaying() {
        return STATE_PLAYING == state;
    }

    @Override
    public final boolean isTargetPlaying() {
        return hasTargetStateAttrib(TARGET_PLAYING);
    }

    /**
     * onCompletion restarts playback once this is set; nothing in this class clears it.
     */
    public final void setLoop() {
        mLoop = true;
    }

    public final void setMute(boolean mute) {
        threadGuard();
        if (isClosed()) {
            return;
        }
        this.mute = mute;
        guardedUpdateVolume();
    }

    public final void setPlaybackRate(float rate) {
        // An equal rate returns early so the cached params are kept.
        if (playbackRate == rate) {
            return;
        }
        playbackRate = rate;
        // The params are rebuilt from the new rate. They are applied now if playing, and again on
        // every prepare and start.
        playbackParams = null;
        if (STATE_PLAYING == state) {
            doUpdatePlaybackParams();
        }
    }

    @Override
    public final void setPriority(int prio) {
        threadGuard();
        priorityLevel = prio;
        doTransition();
    }

    public final void setSource(@Nullable String path) {
        // A null path means a null source, so the machine settles in IDLE. Any current playback is
        // reset and the machine restarts from IDLE.
        DefaultDataLocator dataSource = (null != path) ? new DefaultDataLocator(path) : null;
        threadGuard();
        if (isClosed()) {
            return;
        }
        this.dataSource = dataSource;
        doReset();
        doTransition(STATE_IDLE);
    }

    @Override
    public final void setSource(@Nullable String path, @Nullable Context context, @Nullable Uri uri) {
        // The source is null only when path is null and either context or uri is also null.
        DefaultDataLocator dataSource =
                (null == path && (null == context || null == uri)) ? null : new DefaultDataLocator(path, context,
                        uri);
        threadGuard();
        if (isClosed()) {
            return;
        }
        this.dataSource = dataSource;
        doReset();
        doTransition(STATE_IDLE);
    }

    @Override
    public final void setSurface(Surface surface) {
        threadGuard();
        // The surface is stored even after close, but nothing is applied then. IDLE, INITIALIZED
        // and STOPPED pick it up in doPrepare, PREPARING defers it to onPrepared, other states
        // apply it now; the transition lets a video-mode player that waited for a surface proceed.
        this.mSurface = surface;
        if (isClosed()) {
            return;
        }
        switch (state) {
            case STATE_IDLE:
            case STATE_INITIALIZED:
            case STATE_STOPPED: {
                // applied on the next prepare
            }
            break;
            case STATE_PREPARING: {
                mSurfaceChanged = true;
            }
            break;
            default: {
                doSetSurface(surface);
            }
            break;
        }
        doTransition();
    }

    @Override
    public final void setTargetPlaying(boolean playing) {
        threadGuard();

        if (playing) {
            targetStateAttribBits |= TARGET_PLAYING;
        } else {
            targetStateAttribBits &= ~TARGET_PLAYING;
        }
        doTransition();
    }

    @Override
    public final void setTargetRealized(boolean realized) {
        threadGuard();

        if (realized) {
            targetStateAttribBits |= TARGET_REALIZED;
        } else {
            targetStateAttribBits &= ~TARGET_REALIZED;
        }
        doTransition();
    }

    /**
     * @param timeMs target position, clamped to [0, duration]
     * @return false if the player is closed, or if it is not in a seekable state, in which case
     *     the seek is kept pending
     */
    @Override
    public final boolean seekTo(final int timeMs) {
        if (isClosed()) {
            Log.e("SimpleMediaPlayer", "seekTo called on a dead player", null);
            return false;
        }

        // With a time editor, display time is mapped to media time. Example: 2000 ms becomes
        // 2,000,000 µs; if getSampleTime returns 3,500,400 µs, the seek goes to 3500 ms, the
        // division truncating.
        int mediaTime;
        if (null != timeEditor) {
            long displayTimeUsec = TimeUnit.MILLISECONDS.toMicros(timeMs);

            long mediaTimeUsec = timeEditor.getSampleTime(displayTimeUsec);

            mediaTime = (int) (mediaTimeUsec / 1000);
        } else {
            mediaTime = timeMs;
        }

        return performSeek(mediaTime);
    }

    /**
     * Outside a seekable state the unclamped time replaces any earlier pending seek and false is
     * returned; doTransition clamps and issues it later.
     */
    private boolean performSeek(final int timeMs) {
        if (!isSeekableInState(state)) {
            pendingSeekPosition = timeMs;
            return false;
        }

        // we don't want the previously send messages
        mHandler.removeMessages(MESSAGE_SEEK_COMPLETE);

        seekPosition = MathUtils.clamp(timeMs, 0, getDuration());

        // A seek to the current position skips MediaPlayer and posts a synthetic completion, which
        // is handled as MESSAGE_SEEK_COMPLETE.
        if (seekPosition == getCurrentPosition()) {
            mHandler.obtainMessage(MESSAGE_SEEK_COMPLETE).sendToTarget();
            return true;
        }

        doSeek(seekPosition);

        return true;
    }

    @Override
    public final boolean seekTo(int msec, int mode) {
        return seekTo(msec);
    }

    public final void setVolume(float volume) {
        threadGuard();
        if (isClosed()) {
            return;
        }
        this.volume = volume;
        guardedUpdateVolume();
    }

    /**
     * Null disables time editing; progress ticks, seekTo and completion read it directly.
     */
    public final void setTimeEditor(SeekingTimeEditor timeEditor) {
        this.timeEditor = timeEditor;
    }

    /**
     * Called from onCompletion after state was set to PAUSED, so the seekable check passes there;
     * a result of 1 jumps to the editor's seek time, converted from µs to ms.
     */
    private void performTimeEditOnCompletion() {
        if (null == timeEditor) {
            return;
        }
        if (!isSeekableInState(state)) {
            return;
        }
        // there is a pending seek now, it will jump soon
        if (Integer.MIN_VALUE != pendingSeekPosition) {
            return;
        }

        final int position = getCurrentPosition();

        final long mediaTimeUsec = TimeUnit.MILLISECONDS.toMicros(position);

        // 1: the time editor requests a seek
        if (1 == timeEditor.feedEndOfStream(mediaTimeUsec)) {
            int nextSeekPosition = (int) (timeEditor.getSeekTime() / 1000);
            performSeek(nextSeekPosition);
        }
    }

    /**
     * After close no check is made; otherwise a call off the handler's thread throws.
     */
    private final void threadGuard() {
        if (isClosed()) {
            return;
        }
        if (!ThreadCompat.isCurrentThread(mHandler)) {
            throw new CalledFromWrongThreadException();
        }
    }

    /**
     * Must be called before preparation to make doCheckPrepare wait for a surface.
     */
    public final void setVideoMode() {
        videoMode = true;
    }
}
