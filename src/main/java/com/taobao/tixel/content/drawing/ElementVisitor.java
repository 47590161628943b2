/*
 * Element-kind callbacks: each element class calls one of them, without arguments, from
 * acceptElementVisitor.
 */
package com.taobao.tixel.content.drawing;

public interface ElementVisitor {
    void visitLineElement();

    void visitCircleElement();

    void visitContainerElement();

    void visitDocumentElement();

    void visitRectangleElement();

    void visitTextElement();
}
