/*
 * Lets several listeners share a CompositingPlayer's single state, completion and progress
 * callbacks. The constructor installs one callback of each kind on the player, and each forwards
 * the event to every listener in the matching set. Each set is locked on itself both while adding
 * and while dispatching, so registration from another thread cannot interleave with iteration.
 * Listeners can only be added, and a listener added twice is kept once.
 */
package com.taobao.taopai.container.edit;

import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.media.CompositingPlayer;

import java.util.HashSet;

public final class CompositingPlayerWrap {
    private final CompositingPlayer mPlayerImp;
    private final HashSet<MediaPlayer2.OnStateChangedCallback> mStateChangeCallbacks =
            new HashSet<>();
    private final HashSet<MediaPlayer2.OnCompletionCallback> mCompletionCallbacks =
            new HashSet<>();
    private final HashSet<MediaPlayer2.OnProgressCalback> mProgressCallbacks =
            new HashSet();
    public CompositingPlayerWrap(CompositingPlayer compositingPlayer) {
        mPlayerImp = compositingPlayer;
        mPlayerImp.setShardMask(-196609);
        mPlayerImp.setOnStateChangedCallback((mediaPlayer, newState, oldState) -> {
            // An Exception from one listener is swallowed so the rest still run; because these are
            // HashSets, listeners run in no fixed order.
            synchronized (mStateChangeCallbacks) {
                for (MediaPlayer2.OnStateChangedCallback callback : mStateChangeCallbacks) {
                    if (callback != null) {
                        try {
                            callback
                                    .onStateChanged(mediaPlayer, newState, oldState);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
        mPlayerImp.setOnCompletionCallback((mediaPlayer) -> {
            synchronized (mCompletionCallbacks) {
                for (MediaPlayer2.OnCompletionCallback callback : mCompletionCallbacks) {
                    if (callback != null) {
                        try {
                            callback
                                    .onCompletion(mediaPlayer);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });

        mPlayerImp.setOnProgressCallback((mediaPlayer,i)->{
            synchronized (mProgressCallbacks){
                for(MediaPlayer2.OnProgressCalback progressCalback:mProgressCallbacks){
                    if(progressCalback != null){
                        try {
                            progressCalback.onProgress(mediaPlayer,i);
                        }catch (Exception e){

                        }
                    }
                }
            }
        });
    }

    /**
     * The wrapped player itself, which callers drive directly for playback and page lifecycle.
     */
    public final CompositingPlayer getPlayer() {
        return mPlayerImp;
    }

    /**
     * Null is accepted here and skipped at dispatch time.
     */
    public final void addOnStateChangedCallback(MediaPlayer2.OnStateChangedCallback callback) {
        synchronized (mStateChangeCallbacks) {
            mStateChangeCallbacks.add(callback);
        }
    }

    public final void addOnCompletionCallback(MediaPlayer2.OnCompletionCallback callback) {
        synchronized (mCompletionCallbacks) {
            mCompletionCallbacks.add(callback);
        }
    }

    public final void addOnProgressCallback(MediaPlayer2.OnProgressCalback calback){
        synchronized (mProgressCallbacks){
            mProgressCallbacks.add(calback);
        }
    }
}
