/*
 * A node that can report a property, chosen by a PropertyId constant, into a UnitFloat holder.
 */
package com.taobao.tixel.dom;

import androidx.annotation.NonNull;

import com.taobao.tixel.dom.value.UnitFloat;

public interface Element extends Node {
	boolean getProperty(@PropertyId int id, @NonNull UnitFloat value);
}
