/*
 * Media node whose life-cycle steps and data events run as messages on the node's own queue.
 * realize, start and stop check their hooks, then post STATE_ codes through the abstract
 * postMessage. handleMessage runs the matching do hook, updates the tracked state and posts a
 * NODE_MSG_ result to the host. The host later hands that result back to onNodeMessage, which
 * reports the state change. A message code keeps its kind in the low 16 bits and an optional type
 * in the high 16 bits. Progress messages are dropped unless the node is executing.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;

abstract class MessageQueueNode extends AbstractMediaNode implements Handler.Callback {
    /**
     * Written only inside handleMessage, so it follows the queue thread's view and gates progress
     * work.
     */
    private MediaNode.State state = MediaNode.State.LOADED;

    public MessageQueueNode(MediaNodeHost host) {
        super(host);
    }

    @Override
    public int realize() throws Throwable {
        int err = onBeforeRealize();
        if (err < 0) {
            return err;
        }
        // Returns 1 once the request is queued; the result of doRealize is reported later as
        // NODE_MSG_REALIZE.
        postMessage(STATE_REALIZE, 0);
        return 1;
    }

    @Override
    public final int start() throws Throwable {
        int err = onBeforeStart();
        if (err < 0) {
            return err;
        }
        postMessage(STATE_START, 0);
        return 1;
    }

    @Override
    public final int stop() {
        postMessage(STATE_STOP);
        return 1;
    }

    @Override
    public void onNodeMessage(int what, int arg) {
        switch (what) {
            case NODE_MSG_REALIZE:
                // An argument of 0 means the step succeeded; on failure realize falls back to
                // LOADED and start to IDLE.
                host.onStateChanged( 0 == arg ? MediaNode.State.IDLE : MediaNode.State.LOADED);
                break;
            case NODE_MSG_START:
                host.onStateChanged( 0 == arg ? MediaNode.State.EXECUTING : MediaNode.State.IDLE);
                break;
            case NODE_MSG_STOP:
                host.onStateChanged( MediaNode.State.IDLE );
                break;
            case NODE_MSG_UNREALIZE:
                host.onStateChanged( MediaNode.State.LOADED );
                break;
        }
    }

    private void postMessage(int what) {
        postMessage(what, 0);
    }

    abstract void postMessage(int what, int arg);

    abstract void postMessageIfNotQueue(int what);

    protected final void notifySourcePortProgress(int type) {
        // The progress type is packed into the high half, for example type 2 gives (2 << 16) + 8 =
        // 0x20008.
        postMessageIfNotQueue(MSG(type, MSG_SOURCE_PORT_PROGRESS));
    }

    protected final void notifySinkPortProgress(int type) {
        postMessageIfNotQueue(MSG(type, MSG_SINK_PORT_PROGRESS));
    }

    protected int onBeforeRealize() throws Throwable {
        return 0;
    }

    protected int onBeforeStart() throws Throwable {
        return 0;
    }

    @Override
    public boolean handleMessage(Message message) {
        int err = 0;
        // Only the low 16 bits choose the case, so packed progress and command codes reach the
        // right branch whatever their type.
        switch (0xFFFF & message.what) {
            case STATE_REALIZE: {
                try {
                    doRealize();
                    // State moves to IDLE only when doRealize did not throw; on failure it stays
                    // as it was and -1 goes to the host.
                    state = MediaNode.State.IDLE;
                } catch (Throwable throwable) {
                    host.sendError(throwable, 259);
                    err = -1;
                }
                host.postMessage(NODE_MSG_REALIZE, err);
            }
            break;
            case STATE_START: {
                try {
                    doStart();
                    state = MediaNode.State.EXECUTING;
                } catch (Throwable throwable) {
                    host.sendError(throwable, 257);
                    err = -1;
                }
                host.postMessage(NODE_MSG_START, err);
            }
            break;
            case STATE_STOP: {
                try {
                    doStop();
                } catch (Throwable throwable) {
                    host.sendError(throwable, 258);
                }
                // Stop and unrealize set their state and report 0 even when the hook threw, so the
                // node always leaves EXECUTING.
                state = MediaNode.State.IDLE;
                host.postMessage(NODE_MSG_STOP, 0);
                break;
            }
            case STATE_UNREALIZE: {
                try {
                    doUnrealize();
                } catch (Throwable throwable) {
                    host.sendError(throwable, 260);
                }
                state = MediaNode.State.LOADED;
                host.postMessage(NODE_MSG_UNREALIZE, 0);
                break;
            }
            case MSG_SINK_PORT_LINK_EOS: {
                try {
                    doSinkPortLinkEndOfStream(message.arg1);
                } catch (Throwable throwable) {
                    host.sendError(throwable, 272);
                }
            }
            break;
            case MSG_PROGRESS: {
                // Progress arriving after stop or before start is dropped but still counts as
                // handled.
                if (MediaNode.State.EXECUTING != state) {
                    return true;
                }
                try {
                    doProgress(message.arg1);
                } catch (Throwable throwable) {
                    host.sendError(throwable, 261);
                }
            }
            break;
            case MSG_INPUT: {
                try {
                    doInput(message.obj);
                } catch (Throwable throwable) {
                    host.sendError(throwable, 262);
                }
            }
            break;
            case MSG_OUTPUT: {
                try {
                    doOutput(message.arg1, message.obj);
                } catch (Throwable throwable) {
                    host.sendError(throwable, 263);
                }
            }
            break;
            case MSG_COMMON_COMMAND: {
                // The command kind is taken from the high 16 bits, and its arguments come from
                // arg1 and arg2.
                final int command = TYPE(message.what);
                final int args = message.arg1;
                switch (command) {
                    case MSG_COMMAND_SEEK: {
                        onCommandSeek(args, message.arg2);
                    }
                    break;
                    case MSG_COMMAND_TRIM: {
                        Float.intBitsToFloat(args);
                    }
                    break;
                }
            }
            break;
            case MSG_SINK_PORT_PROGRESS: {
                if (MediaNode.State.EXECUTING != state) {
                    return true;
                }
                try {
                    doSinkPortProgress(TYPE(message.what));
                } catch (Throwable throwable) {
                    host.sendError(throwable, 265);
                }
            }
            break;
            case MSG_SOURCE_PORT_PROGRESS: {
                if (MediaNode.State.EXECUTING != state) {
                    return true;
                }
                try {
                    doSourcePortProgress();
                } catch (Throwable throwable) {
                    host.sendError(throwable, 264);
                }
            }
            break;
        }
        return true;
    }

    protected void doRealize() throws Throwable {

    }

    protected void doUnrealize() throws Throwable {

    }

    protected void doStart() throws Throwable {

    }

    protected void doStop() throws Throwable {

    }

    protected abstract void doSinkPortLinkEndOfStream(int index) throws Throwable;

    @Override
    protected final void onSinkPortLinkEndOfStream(int index) {
        postMessage(MSG_SINK_PORT_LINK_EOS, index);
    }

    protected void doProgress(int renderStamp) throws Throwable {

    }

    protected void doSinkPortProgress(int type) throws Throwable {
    }

    protected void doSourcePortProgress() throws Throwable {
    }

    protected void doInput(Object sample) throws Throwable {
    }

    protected void doOutput(int index, Object buffer) throws Throwable {
    }

    /*
        -- INTERNAL DEF ---------------------------------------------------------------------------
     **/
    private static final int MSG(int type, int msg) {
        // Only the low 16 bits of msg are kept; anything above them is overwritten by type.
        return (type << 16) + (0xFFFF & msg);
    }

    private static final int TYPE(int msg) {
        // The shift is signed, so a type of 0x8000 or above comes back negative.
        return (0xFFFF0000 & msg) >> 16;
    }

    /**
     * Message kinds share the low-16-bit space with the STATE_ codes below; all of them are
     * distinct (0 to 10), which the switch in handleMessage relies on.
     */
    public static final int MSG_OUTPUT = 7;

    public static final int MSG_PROGRESS = 0;
    public static final int MSG_INPUT = 6;
    public static final int MSG_SINK_PORT_LINK_EOS = 3;

    public static final int MSG_COMMON_COMMAND = 10;

    public static final int MSG_COMMAND_SEEK = 1;
    public static final int MSG_COMMAND_TRIM = 3;

    private static final int MSG_SINK_PORT_PROGRESS = 0x0009;
    private static final int MSG_SOURCE_PORT_PROGRESS = 0x0008;

    private static final int STATE_REALIZE = 4;
    private static final int STATE_UNREALIZE = 0x0005;
    private static final int STATE_START = 0x0001;
    private static final int STATE_STOP = 0x0002;

    // node state messages posted to the host
    private static final int NODE_MSG_REALIZE = 0;
    private static final int NODE_MSG_START = 1;
    private static final int NODE_MSG_STOP = 2;
    private static final int NODE_MSG_UNREALIZE = 3;
}
