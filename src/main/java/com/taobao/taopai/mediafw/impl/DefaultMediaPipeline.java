/*
 * Runs on the handler of its looper, which is the pipeline thread. Nodes are kept by id, and each
 * holder's neighbor list records the links made by connect. start asks the graph client to build
 * the graph and then drives all nodes to EXECUTING. Each configured port posts another graph
 * mutation and update. close brings the nodes down to LOADED, releases them and then ignores later
 * messages.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeFactory;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.MediaPipelineClient;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;

/**
 * Runs a graph of nodes on one looper: the graph client adds and connects nodes (again each time a
 * port gets configured), and every node is driven toward the pipeline's target state.
 */
public class DefaultMediaPipeline implements MediaPipeline, MediaGraph, Handler.Callback {

    private final Handler handler;
    private final SparseArray<DefaultNodeHolder<?>> nodes = new SparseArray<>();
    private MediaPipelineClient client;
    private MediaGraphClient graphClient;
    private Runnable onClosedCallback;
    /**
     * Every node is driven toward this state. start raises it, stop lowers it to IDLE, and close
     * sets it to LOADED.
     */
    private MediaNode.State targetState = MediaNode.State.LOADED;
    /**
     * Set once by close. After it, graph mutation is skipped and node messages are dropped.
     */
    private boolean closed;

    public DefaultMediaPipeline(Looper looper) {
        this.handler = new Handler(looper, this);
    }

    public final void setClient(MediaPipelineClient client) {
        this.client = client;
    }

    public final void setGraphClient(MediaGraphClient graphClient) {
        this.graphClient = graphClient;
    }

    public final void setOnClosedCallback(Runnable callback) {
        this.onClosedCallback = callback;
    }

    @SuppressWarnings("unchecked")
    public final <T> Supplier<T> findNode(int id) {
        // Returns null for an unknown id.
        return (Supplier<T>) nodes.get(id);
    }

    @SuppressWarnings("unchecked")
    public final <T> Supplier<T> addNode(int id, String name, MediaNodeFactory factory) throws Throwable {
        DefaultMediaNodeHost<MediaNode> holder = new DefaultMediaNodeHost<>(this, id, name);
        // The factory gets the holder as its host before the node is set on it.
        holder.setNode(factory.newMediaNode(holder));
        // A new node with an id already in use takes that id's place in the map.
        nodes.put(id, holder);
        return (Supplier<T>) holder;
    }

    public final void connect(Supplier<?> source, int sourceIndex, Supplier<?> sink, int sinkIndex) {
        DefaultNodeHolder<?> sourceHolder = (DefaultNodeHolder<?>) source;
        DefaultNodeHolder<?> sinkHolder = (DefaultNodeHolder<?>) sink;
        MediaNode sourceNode = (MediaNode) source.get();
        MediaNode sinkNode = (MediaNode) sink.get();
        // Each side learns the other's port before the link is recorded.
        sourceNode.setSourcePortLink(sourceIndex, sinkNode.getSinkPort(sinkIndex));
        sinkNode.setSinkPortLink(sinkIndex, sourceNode.getSourcePort(sourceIndex));
        // Both holders keep the same link object, so the source and sink checks each see it from
        // their own side.
        DefaultMediaNodeLink link = new DefaultMediaNodeLink(sourceHolder, sourceIndex, sinkHolder, sinkIndex);
        sourceHolder.neighborList.add(link);
        sinkHolder.neighborList.add(link);
    }

    /**
     * Whether a source port of the node (one of its outputs) feeds another node.
     */
    public final boolean isSourceConnected(Supplier<?> node) {
        for (DefaultMediaNodeLink link : ((DefaultNodeHolder<?>) node).neighborList) {
            if (link.isSource((DefaultNodeHolder<?>) node)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSinkConnected(DefaultNodeHolder<?> node) {
        for (DefaultMediaNodeLink link : node.neighborList) {
            if (link.isSink(node)) {
                return true;
            }
        }
        return false;
    }

    public final int getNodeID(Supplier<?> node) {
        return ((DefaultNodeHolder<?>) node).id;
    }

    final Thread getPipelineThread() {
        return handler.getLooper().getThread();
    }

    public final void start() {
        targetState = MediaNode.State.EXECUTING;
        // The graph is mutated first, so nodes that the client adds here are also driven toward
        // EXECUTING.
        mutateGraph();
        update();
    }

    public final void stop() {
        // Only EXECUTING is lowered, so calling stop after close leaves the target at LOADED.
        if (MediaNode.State.EXECUTING == targetState) {
            targetState = MediaNode.State.IDLE;
        }
        update();
    }

    /**
     * True once the pipeline is asked to stop and no node executes or is between states.
     */
    public final boolean isStopped() {
        if (MediaNode.State.EXECUTING == targetState) {
            return false;
        }
        for (int i = 0; i < nodes.size(); i++) {
            MediaNode.State state = nodes.valueAt(i).getState();
            // Any other state, such as EXECUTING or one between states, means the node is still
            // running.
            if (MediaNode.State.IDLE != state && MediaNode.State.LOADED != state) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ends the stream at every node that nothing feeds; the end then flows down the links.
     */
    public final void sendEndOfStream() {
        for (int i = 0; i < nodes.size(); i++) {
            DefaultNodeHolder<?> holder = nodes.valueAt(i);
            // A node with no link where it is the sink has no input, so it starts the end of
            // stream.
            if (!isSinkConnected(holder)) {
                holder.sendEndOfStream();
            }
        }
    }

    @Override
    public final void close() {
        if (closed) {
            return;
        }
        closed = true;
        // The nodes are driven down to LOADED before they are released.
        targetState = MediaNode.State.LOADED;
        update();
        for (int i = 0; i < nodes.size(); i++) {
            nodes.valueAt(i).release();
        }
        nodes.clear();
        if (null != onClosedCallback) {
            // Runs only once, after the nodes are released.
            onClosedCallback.run();
        }
    }

    private void mutateGraph() {
        if (null != graphClient && !closed) {
            try {
                graphClient.mutate(this, this);
            } catch (Throwable t) {
                // A graph client failure is reported with no node and source 0. The value that
                // mutate returns is not used.
                onError(null, t, 0);
            }
        }
    }

    /**
     * Drives every node toward the target state until no node moves any more.
     */
    private void update() {
        boolean changed = true;
        // Passes repeat because one node's move can let another one move. Example: a node that is
        // waiting for its neighbour moves on the next pass.
        while (changed) {
            changed = false;
            for (int i = 0; i < nodes.size(); i++) {
                DefaultNodeHolder<?> holder = nodes.valueAt(i);
                try {
                    changed |= holder.setTargetState(targetState);
                } catch (Throwable t) {
                    Log.fe("MediaFW", "Node(%d, %s) state change failed", t, holder.id, holder.getName());
                    // The first failure ends the update with source 1, and the client gets no
                    // state transition call for it.
                    onError(holder, t, 1);
                    return;
                }
            }
        }
        if (null != client) {
            client.onStateTransition(this);
        }
    }

    final void onNodeStateChanged() {
        // Posted, so the update runs on the pipeline looper after the current call returns, not
        // inside it.
        handler.post(this::update);
    }

    final void onSinkPortConfigured() {
        handler.post(() -> {
            // A configured port may let the graph client add or connect more nodes, and those
            // nodes are then driven toward the target.
            mutateGraph();
            update();
        });
    }

    final void onSourcePortConfigured() {
        onSinkPortConfigured();
    }

    final void onProgress(DefaultNodeHolder<?> holder, float progress) {
        if (null != client) {
            client.onNodeProgress(this, holder, progress);
        }
    }

    /**
     * The port is not used, so each call reports the node as complete.
     */
    final void onSourcePortEndOfStream(DefaultNodeHolder<?> holder, int port) {
        if (null != client) {
            client.onNodeComplete(this, holder);
        }
    }

    final void onError(DefaultNodeHolder<?> holder, Throwable cause, int source) {
        MediaPipelineException error = new MediaPipelineException(cause);
        error.source = source;
        if (null != holder) {
            error.nodeId = holder.id;
            error.nodeName = holder.getName();
        }
        if (null != client) {
            client.onError(error);
        }
    }

    final void postCallback(Runnable callback, DefaultNodeHolder<?> holder) {
        handler.post(callback);
    }

    final void postMessage(int what, int arg1, int arg2, DefaultNodeHolder<?> holder) {
        // The holder travels as the message object, so handleMessage can route the message back to
        // it.
        handler.obtainMessage(what, arg1, arg2, holder).sendToTarget();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.obj instanceof DefaultNodeHolder && !closed) {
            ((DefaultNodeHolder<?>) msg.obj).handleMessage(msg);
        }
        // Every message counts as handled, including one dropped after close or one without a
        // holder.
        return true;
    }
}
