/*
 * Canvas element that draws a Track through a DefaultDocumentDrawable. setDrawing assigns the
 * track and requests a redraw, onAnimate moves animated drawings to the current time, and onDraw
 * clears the canvas and draws the drawable across it.
 */
package com.taobao.taopai.stage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;

import com.taobao.tixel.android.drawable.DefaultDocumentDrawable;
import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.dom.nle.Track;

public final class DrawingElement
extends CanvasElement
{
  private final DefaultDocumentDrawable drawable = new DefaultDocumentDrawable();
  private Track drawingTrack;

  public DrawingElement() {
    // new Handler() binds to the constructing thread's Looper, so this element must be created on
    // a looper thread, where its frame callbacks then arrive.
    super(new Handler());
  }

  @Override
  protected final void onAnimate(float timeBase) {
    final Track drawingNode = this.drawingTrack;
    if (null == drawingNode) {
        return;
    }

    // Animated drawings are redrawn on every time change; static ones only when invalidated.
    if (drawable.hasAnimation()) {
      drawable.setCurrentPlayTime(timeBase);
      invalidate();
    }
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    int canvasWidth = canvas.getWidth();
    int canvasHeight = canvas.getHeight();

    this.drawable.setBounds(0,0, canvasWidth, canvasHeight);
    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    this.drawable.draw(canvas);
  }

  public final void setDrawing(Track track) {
    this.drawingTrack = track;
    this.drawable.setNode(track);
    invalidate();
  }

  public final Track getDrawing() {
    return this.drawingTrack;
  }

  public final void setTypefaceResolver(DefaultTypefaceResolver defaultTypefaceResolver) {
    this.drawable.setTypefaceResolver(defaultTypefaceResolver);
  }
}
