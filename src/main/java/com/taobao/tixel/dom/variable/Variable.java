/*
 * Base for variables with an optional name; getNamed returns its argument only when both it and
 * its name are non-null.
 */
package com.taobao.tixel.dom.variable;

abstract public class Variable {
    final protected String name;

    Variable() {
        this.name = null;
    }

    static public <T extends Variable> T getNamed(final T variable) {
        if (null != variable && null != variable.name) {
            return variable;
        } else {
            return null;
        }
    }
}
