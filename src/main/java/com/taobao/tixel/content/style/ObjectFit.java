/*
 * Integer constants zero to four naming object-fit modes, grouped in an annotation type.
 */
package com.taobao.tixel.content.style;

public @interface ObjectFit {
  int FILL = 0;
  int CONTAIN = 1;
  int COVER = 2;
  int NONE = 3;
  int SCALE_DOWN = 4;
}
