/*
 * Two hooks around a draw pass; only the later one receives the Canvas.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.graphics.Canvas;

public interface CanvasCallback {
    void beforeDispatchDraw();

    void afterDispatchDraw(Canvas canvas);
}
