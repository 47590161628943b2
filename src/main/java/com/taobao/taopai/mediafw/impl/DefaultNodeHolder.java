/*
 * Wraps one media node as its pipeline host: it tracks the node's lifecycle state, steps the node
 * toward a requested state, and turns node-side events into pipeline messages. Progress reports,
 * node messages and source end-of-stream are posted to the pipeline with message codes 1, 0 and 2,
 * and they come back through handleMessage, which forwards them or passes end-of-stream along
 * links. setTargetState moves between LOADED, IDLE and EXECUTING through the abstract doRealize,
 * doUnrealize, doStart and doStop hooks, and it holds back while linked neighbors are in
 * conflicting states. Status bits on each link record end-of-stream delivery, so a sink that is
 * not yet executing receives it later in onNodeStart.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

abstract class DefaultNodeHolder<N> extends MediaNodeHost implements Supplier<N>, Handler.Callback {

    /**
     * Starts at LOADED and is written by onStateChanged and at the end of setTargetState. A
     * transitional value such as LOADED_TO_IDLE means a hook reported async work, and
     * setTargetState makes no further moves until onStateChanged stores a settled state.
     */
    private MediaNode.State state = MediaNode.State.LOADED;
    private N node;
    private final DefaultMediaPipeline pipeline;
    /**
     * Holds links at both ends of this holder; isSink and isSource tell which end this holder is
     * on for a given link.
     */
    final ArrayList<DefaultMediaNodeLink> neighborList = new ArrayList();
    final int id;
    final String name;
    private final String longName;
    /**
     * Bit 1 is set the first time end-of-stream from an unlinked source port reaches the pipeline,
     * so later reports from any port of this holder are ignored.
     */
    private int status;

    public DefaultNodeHolder(DefaultMediaPipeline pipeline, int id, String name) {
        this.pipeline = pipeline;
        this.id = id;
        this.name = name;
        // For example, name "encoder" with id 3 gives "encoder#3"; a null name gives "null#3"
        // here, while getName shows "?".
        this.longName = name + "#" + id;
    }

    /**
     * Delivers end-of-stream that arrived on an incoming link while this node was not executing,
     * meaning bit 1 is set but bit 2 is not. Bit 2 is set before the callback, so each link
     * delivers end-of-stream at most once.
     */
    private void onNodeStart() {
        for (DefaultMediaNodeLink link : neighborList) {
            if (link.isSink(this)) {
                // bit 1: end of stream received, bit 2: end of stream delivered to the sink
                if ((link.hasStatusBit(1)) &&
                    (! link.hasStatusBit(2))) {
                    Log.fi("MediaFW", "Node(%d, %s): sending pending EOS to port %d", id, getName(), link.sinkIndex);
                    link.setStatusBit(2);
                    onSinkPortLinkEndOfStream(link.sinkIndex);
                }
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // The codes match the posting methods: 0 comes from postMessage, 1 from sendProgress and 2
        // from notifySourcePortEndOfStream.
        switch (msg.what) {
            case 0: {
                onNodeMessage(msg.arg1, msg.arg2);
                }
                break;
            case 1: {
                // sendProgress packed the float as raw int bits, and they are restored here; for
                // example, 0.5f travels as 0x3F000000.
                pipeline.onProgress(this, Float.intBitsToFloat(msg.arg1));
                }
                break;
            case 2: {
                final int port = msg.arg1;
                DefaultMediaNodeLink link = null;
                // Finds the link leaving this node from the reported port, and only the first
                // match is used.
                for (DefaultMediaNodeLink q : neighborList) {
                    if (q.isSource(this) && port == q.sourceIndex) {
                        link = q;
                        break;
                    }
                }

                if (null != link) {
                    // Bit 1 makes a repeated end-of-stream on the same link a no-op. If the sink
                    // is not executing, only bit 1 is set and the sink's onNodeStart delivers it
                    // later.
                    if (! link.hasStatusBit(1)) {
                        link.setStatusBit(1);
                        DefaultNodeHolder<?> nodeHolder = link.sink;
                        Log.fd("MediaFW", "Node(%d, %s) Port %d: EOS -> Node(%d, %s) Port %d", id, getName(), port, nodeHolder.id, nodeHolder.getName(), link.sinkIndex);
                        if (nodeHolder.isStarted()) {
                            link.setStatusBit(2);
                            nodeHolder.onSinkPortLinkEndOfStream(link.sinkIndex);
                        }
                    }
                } else if (0 == (status & 1)) {
                    status |= 1;
                    Log.fd("MediaFW", "Node(%d, %s): EOS", id, getName());
                    pipeline.onSourcePortEndOfStream(this, port);
                }
            }
            break;
            default: {
                // do nothing
            }
        }
        // Returning false lets the Handler's own handleMessage also see the message.
        return false;
    }

    @Override
    public final void onStateChanged(MediaNode.State state) {
        // A repeated report of the same state is ignored, so the pipeline is not notified again.
        if (this.state == state) {
            return;
        }

        this.state = state;

        Log.fd("MediaFW", "Node(%d, %s) StateChanged %s", id, getName(), state);
        pipeline.onNodeStateChanged();

        // An async start that completes as EXECUTING gets its pending sink end-of-stream here, the
        // same way the synchronous path in setTargetState does.
        if (this.isStarted()) {
            this.onNodeStart();
        }
    }

    /**
     * Loops one step at a time until a step leaves the state unchanged, then stores the state and
     * returns whether it moved. A hook returns 0 when it is done, 1 when the work is in progress
     * asynchronously (which yields a transitional state and ends the loop), and any other value on
     * error. Example: LOADED toward EXECUTING with both hooks returning 0 goes LOADED, IDLE,
     * EXECUTING; if doStart returns 1, it ends at IDLE_TO_EXECUTING and returns true. An exception
     * from a hook leaves the state untouched.
     */
    public final boolean setTargetState(MediaNode.State targetState) throws Throwable {
        final MediaNode.State oldState = state;
        MediaNode.State currentState = oldState;

        while (true) {
            MediaNode.State nextState = currentState;
            switch (currentState) {
                case LOADED: {
                    switch (targetState) {
                        case LOADED: {
                            // do nothing
                            } break;
                        case IDLE:
                        case EXECUTING: {
                            int err = this.doRealize();
                            // When realize fails, the state stays LOADED, so the loop ends.
                            if (0 != err) { // realize failed
                                if (1 == err) { // applied async
                                    Log.fd("MediaFW", "Node(%d, %s) realize: in progress %d", id, getName(), err);
                                    nextState = MediaNode.State.LOADED_TO_IDLE;
                                } else {
                                    Log.fe("MediaFW", "Node(%d, %s) realize: error %d", id, getName(), err);
                                    nextState = MediaNode.State.LOADED;
                                }
                            } else {
                                nextState = MediaNode.State.IDLE;
                            }
                            } break;
                        default: {
                            throw new IllegalArgumentException("invalid target state: " + targetState);
                            }
                    }
                    } break;
                case IDLE: {
                    switch (targetState) {
                        case LOADED: {
                            // Unrealize waits while any linked neighbor is executing or is moving
                            // into or out of executing. The state stays IDLE, and a later call can
                            // retry.
                            DefaultNodeHolder<?> blocker = null;
                            for (DefaultMediaNodeLink link : neighborList) {
                                DefaultNodeHolder<?> neighbor = link.isSink(this) ? link.source : link.sink;
                                switch (neighbor.state) {
                                    case IDLE_TO_EXECUTING:
                                    case EXECUTING_TO_IDLE:
                                    case EXECUTING: {
                                        blocker = neighbor;
                                        } break;
                                    default: {
                                        // no action
                                        }
                                    } // switch
                                if (null != blocker) {
                                    break;
                                }
                            }
                            if (null != blocker) {
                                Log.fd("MediaFW", "Node(%d, %s) unrealize: blocked by Node(%d, %s) state=%s", id, name, blocker.id, blocker.name, blocker.state);
                                nextState = MediaNode.State.IDLE;
                                break;
                            }
                            // do the real work
                            int err = this.doUnrealize();
                            if (0 != err) { // unrealize failed
                                if (1 == err) { // applied async
                                    Log.fd("MediaFW", "Node(%d, %s) unrealize: in progress %d", id, getName(), err);
                                    nextState = MediaNode.State.IDLE_TO_LOADED;
                                } else {
                                    Log.fe("MediaFW", "Node(%d, %s) unrealize: error %d", id, getName(), err);
                                    // A failed unrealize is still recorded as LOADED.
                                    nextState = MediaNode.State.LOADED;
                                }
                            } else {
                                nextState = MediaNode.State.LOADED;
                            }
                        } break;
                        case EXECUTING: {
                            // Start waits while any linked neighbor is LOADED or is moving between
                            // LOADED and IDLE. For example, if an upstream node is still
                            // LOADED_TO_IDLE, this node stays IDLE.
                            DefaultNodeHolder<?> blocker = null;
                            for (DefaultMediaNodeLink link : neighborList) {
                                DefaultNodeHolder<?> neighbor = link.isSink(this) ? link.source : link.sink;
                                switch (neighbor.state) {
                                    case IDLE_TO_LOADED:
                                    case LOADED_TO_IDLE:
                                    case LOADED: {
                                        blocker = neighbor;
                                        } break;
                                    default: {
                                        // no action
                                        }
                                    } // switch
                                if (null != blocker) {
                                    break;
                                }
                            }
                            if (null != blocker) {
                                Log.fd("MediaFW", "Node(%d, %s) start: blocked by Node(%d, %s) state=%s", id, name, blocker.id, blocker.name, blocker.state);
                                nextState = MediaNode.State.IDLE;
                                break;
                            }
                            // do the real work
                            int err = this.doStart();
                            if (0 != err) { // start failed
                                if (1 == err) { // applied async
                                    Log.fd("MediaFW", "Node(%d, %s) start: in progress %d", id, getName(), err);
                                    nextState = MediaNode.State.IDLE_TO_EXECUTING;
                                } else {
                                    Log.fe("MediaFW", "Node(%d, %s) start: error %d", id, getName(), err);
                                    nextState = MediaNode.State.IDLE;
                                }
                            } else {
                                // A synchronous start does not go through onStateChanged, so
                                // pending end-of-stream is delivered here before the state becomes
                                // EXECUTING.
                                this.onNodeStart();
                                nextState = MediaNode.State.EXECUTING;
                            }
                        } break;
                        case IDLE: {
                            // do nothing
                        } break;
                        default: {
                            throw new IllegalArgumentException("invalid target state: " + targetState);
                            }
                    }
                } break;
                case EXECUTING: {
                    switch (targetState) {
                        case LOADED:
                        case IDLE: {
                            // Both the LOADED and IDLE targets stop the node first. With the
                            // LOADED target, the next round continues from IDLE into the unrealize
                            // branch.
                            int err = this.doStop();
                            if (0 != err) { // stop failed
                                if (1 == err) { // applied async
                                    Log.fd("MediaFW", "Node(%d, %s) stop: in progress %d", id, getName(), err);
                                    nextState = MediaNode.State.EXECUTING_TO_IDLE;
                                } else {
                                    Log.fe("MediaFW", "Node(%d, %s) stop: error %d", id, getName(), err);
                                    // A failed stop is still recorded as IDLE.
                                    nextState = MediaNode.State.IDLE;
                                }
                            } else {
                                nextState = MediaNode.State.IDLE;
                            }
                        } break;
                        case EXECUTING: {
                            // do nothing
                        } break;
                        default: {
                            throw new IllegalArgumentException("invalid target state: " + targetState);
                        }
                    }
                } break;
                // In a transitional state, nextState equals currentState, so the call returns
                // false until onStateChanged settles the state.
                default: {
                    // pending state transition, could not issue new state change
                } break;
            }

            if (nextState == currentState) {
                break;
            }
            currentState = nextState;
        }
        this.state = currentState;
        return oldState != currentState;
    }

    @Override
    public final void threadGuard() throws CalledFromWrongThreadException {
        final Thread thread = pipeline.getPipelineThread();
        if (Thread.currentThread() != thread) {
            throw new CalledFromWrongThreadException(thread);
        }
    }

    abstract int doRealize() throws Throwable;

    abstract int doUnrealize() throws Throwable;

    abstract int doStart() throws Throwable;

    abstract int doStop() throws Throwable;

    @Override
    public final N get() {
        return node;
    }

    final void setNode(N node) {
        this.node = node;
    }

    final MediaNode.State getState() {
        return this.state;
    }

    final boolean isLoaded() {
        return MediaNode.State.LOADED == this.state;
    }

    final boolean isStarted() {
        return MediaNode.State.EXECUTING == this.state;
    }

    @Override
    public final int getID() {
        return id;
    }

    @Override
    public final String getLongName() {
        return longName;
    }

    @Override
    public final String getName() {
        return null == name ? "?" : name;
    }

    @Override
    public final void postCallback(Runnable cb) {
        pipeline.postCallback(cb, this);
    }

    @Override
    public final void sendError(Throwable cause, int code) {
        // The error report is deferred through postCallback rather than sent to onError directly.
        pipeline.postCallback(() -> {
            pipeline.onError(this, cause, code);
        }, this);
    }

    @Override
    public final void sendProgress(float percent) {
        // The float is sent as its int bit pattern because message args are ints; handleMessage
        // case 1 unpacks it.
        pipeline.postMessage(1, Float.floatToIntBits(percent), 0, this);
    }

    @Override
    public final void onSinkPortConfigured() {
        pipeline.onSinkPortConfigured();
    }

    @Override
    public final void onSourcePortConfigured() {
        pipeline.onSourcePortConfigured();
    }

    @Override
    public final void postMessage(int tag, int payload) {
        pipeline.postMessage(0, tag, payload, this);
    }

    @Override
    public final void notifySourcePortEndOfStream(int sourcePort) {
        // Deferred as message code 2, which handleMessage resolves against this holder's outgoing
        // links.
        pipeline.postMessage(2, sourcePort, 0, this);
    }

    abstract void release();

    abstract void onNodeMessage(int tag, int payload);

    abstract void sendEndOfStream();

    abstract void onSinkPortLinkEndOfStream(int sinkPort);
}
