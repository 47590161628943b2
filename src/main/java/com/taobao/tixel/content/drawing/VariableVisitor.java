/*
 * Callbacks for named variables: shapes report each color variable, and text elements also report
 * their string variable.
 */
package com.taobao.tixel.content.drawing;

public interface VariableVisitor {
    void visitColorVariable();

    void visitStringVariable();
}
