/*
 * Defines an int three-valued flag: -1 is false, 1 is true and 0 means unspecified.
 */
package com.taobao.tixel.annotations;

import androidx.annotation.IntDef;

@IntDef({TriState.TRI_STATE_FALSE, TriState.TRI_STATE_UNSPECIFIED, TriState.TRI_STATE_TRUE})
public @interface TriState {
    int TRI_STATE_FALSE = -1;
    int TRI_STATE_UNSPECIFIED = 0;
    int TRI_STATE_TRUE = 1;
}
