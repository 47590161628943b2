/*
 * Lists the allowed drawing kind codes so lint can check values used where @KindOfDrawing2D is
 * required.
 */
package com.taobao.tixel.dom.impl.graphics;

import androidx.annotation.IntDef;

@IntDef({
  KindOfDrawing2D.KIND_GROUP,
  KindOfDrawing2D.KIND_TEXT,
  KindOfDrawing2D.KIND_PATH_SHAPE,
  KindOfDrawing2D.KIND_RECTANGLE,
  KindOfDrawing2D.KIND_CIRCLE,
  KindOfDrawing2D.KIND_LINE,
})
public @interface KindOfDrawing2D {
    int KIND_GROUP = 1;
    int KIND_TEXT = 2;
    int KIND_PATH_SHAPE = 3;
    int KIND_RECTANGLE = 4;
    int KIND_CIRCLE = 5;
    int KIND_LINE = 6;
}
