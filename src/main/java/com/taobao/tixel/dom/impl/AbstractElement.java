/*
 * Base element on DefaultNode's linked tree. Its getter and all four typed setters return false
 * and change nothing, so each property kind reports success only where a subclass overrides it.
 */
package com.taobao.tixel.dom.impl;

import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.value.UnitFloat;

public abstract class AbstractElement extends DefaultNode implements Element {

    @Override
    public boolean getProperty(int id, UnitFloat value) {
        return false;
    }

    public boolean setIntegerProperty(int id, int value) {
        return false;
    }

    public boolean setFloatProperty(int id, float value) {
        return false;
    }

    public boolean setObjectProperty(int id, Object value) {
        return false;
    }

    /**
     * Takes a raw float plus a separate unit type code, not a UnitFloat holder.
     */
    public boolean setUnitFloatProperty(int id, float value, int type) {
        return false;
    }
}
