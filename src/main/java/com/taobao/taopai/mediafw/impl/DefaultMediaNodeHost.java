/*
 * Connects a MediaNode to the pipeline's node holder. Realize, start, stop and unrealize are
 * passed to the node and return its codes. End-of-stream events reach the node as onHostMessage,
 * with -1 for the whole node or the sink index for one link. Exceptions from those calls and
 * IOException from close on release are logged and not rethrown.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.tixel.logging.Log;

import java.io.IOException;

final class DefaultMediaNodeHost<N extends MediaNode> extends DefaultNodeHolder<N> {

  public DefaultMediaNodeHost(DefaultMediaPipeline pipeline, int id, String name) {
    super(pipeline, id, name);
  }

  @Override
  protected final int doRealize() throws Throwable {
    return this.get().realize();
  }

  @Override
  protected final int doStart() throws Throwable {
    return this.get().start();
  }

  @Override
  protected final int doStop() throws Throwable {
    return this.get().stop();
  }

  @Override
  protected final int doUnrealize() throws Throwable {
    return this.get().unrealize();
  }

  @Override
  final void onNodeMessage(int ev, int flags) {
    this.get().onNodeMessage(ev, flags);
  }

  @Override
  final void sendEndOfStream() {
    try {
      this.get().onHostMessage(-1);
    } catch (Exception ex) {
      Log.fe("DefaultMediaNodeHost", "Node(%d, %s) sendEndOfStream", ex, this.id, this.name);
    }
  }

  @Override
  final void onSinkPortLinkEndOfStream(int index) {
    try {
      this.get().onHostMessage(index);
    } catch (Exception ex) {
      Log.fe("DefaultMediaNodeHost", "Node(%d, %s) onSinkPortLinkEndOfStream", ex, this.id, this.name);
    }
  }

  @Override
  final void release() {
    try {
      this.get().close();
    } catch (IOException ex) {
      Log.fe("DefaultMediaNodeHost", "Node(%d, %s) close", ex, this.id, this.name);
    }
  }
}
