/*
 * Visitor over drawing elements. Implementations supply one method for each concrete shape, while
 * the default methods dispatch on the kind code and walk group children recursively. Because
 * dispatch reads the kind field rather than using instanceof, each subclass must pass the kind
 * matching its own class, or the casts fail.
 */
package com.taobao.tixel.dom.impl.graphics;

import androidx.annotation.NonNull;

import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;

public interface DrawingVisitor {
    void visitCircle2D(DefaultCircle2D element);

    default void visitDrawing2D(@NonNull AbstractDrawing2D element) {
        // A kind code with no case here is skipped without any call.
        switch (element.kind) {
            case KindOfDrawing2D.KIND_PATH_SHAPE:
                visitPathShape2D((DefaultPathShape2D) element);
                break;
            case KindOfDrawing2D.KIND_TEXT:
                visitText2D((DefaultText2D) element);
                break;
            case KindOfDrawing2D.KIND_RECTANGLE:
                visitRectangle2D((DefaultRectangle2D) element);
                break;
            case KindOfDrawing2D.KIND_CIRCLE:
                visitCircle2D((DefaultCircle2D) element);
                break;
            case KindOfDrawing2D.KIND_LINE:
                visitLine2D((DefaultLine2D) element);
                break;
            case KindOfDrawing2D.KIND_GROUP:
                visitDrawingGroup2D((DefaultDrawingGroup2D) element);
                break;
        }
    }

    default void visitDrawingGroup2D(DefaultDrawingGroup2D group) {
        // Every child must be an AbstractDrawing2D; children are dispatched in order, recursing
        // into nested groups.
        for (DefaultNode child : group.getChildNodes()) {
            visitDrawing2D((AbstractDrawing2D) child);
        }
    }

    void visitLine2D(DefaultLine2D element);

    void visitPathShape2D(DefaultPathShape2D element);

    void visitRectangle2D(DefaultRectangle2D element);

    void visitText2D(DefaultText2D element);
}
