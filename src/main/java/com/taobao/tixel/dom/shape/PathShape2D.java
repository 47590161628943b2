/*
 * A Drawing2D subtype that declares no members of its own; it serves only as a separate type.
 */
package com.taobao.tixel.dom.shape;

import com.taobao.tixel.dom.graphics.Drawing2D;

public interface PathShape2D extends Drawing2D {

}
