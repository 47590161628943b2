/*
 * Declares an abstract base type that has no members of its own.
 */
package com.taobao.taopai.business.image.preview.view.scroller;

public abstract class ScrollerProxy {
}
