/*
 * Records one pipeline edge, from a source holder's port to a sink holder's port, plus a bit set
 * of link status flags.
 */
package com.taobao.taopai.mediafw.impl;

final class DefaultMediaNodeLink {
  public final DefaultNodeHolder<?> source;
  public final int sourceIndex;
  public final DefaultNodeHolder<?> sink;
  public final int sinkIndex;
  public int state;

  DefaultMediaNodeLink(DefaultNodeHolder<?> source, int sourceIndex, DefaultNodeHolder<?> sink, int sinkIndex) {
    this.source = source;
    this.sourceIndex = sourceIndex;
    this.sink = sink;
    this.sinkIndex = sinkIndex;
  }

  public final boolean hasStatusBit(int mask) {
    // True when any bit in mask is set in state.
    return 0 < (this.state & mask);
  }

  public final boolean isSink(DefaultNodeHolder<?> o) {
    return this.sink == o;
  }

  public final boolean isSource(DefaultNodeHolder<?> o) {
    return this.source == o;
  }

  public final void setStatusBit(int mask) {
    // Bits are only ever added here; none is cleared.
    this.state |= mask;
  }
}
