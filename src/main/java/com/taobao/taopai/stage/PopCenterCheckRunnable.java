/*
 * Holds a params object and an events object so that a pop-center check can run later, when both
 * are handed to a static TBPopCenterAbility method.
 */
package com.taobao.taopai.stage;

import com.taobao.android.abilityidl.ability.IPopCenterCheckEvents;
import com.taobao.android.abilityidl.ability.PopCenterCheckParams;
import com.taobao.tbpoplayer.view.jsbridge.TBPopCenterAbility;

public final class PopCenterCheckRunnable implements Runnable {
    private final Object first;
    private final Object second;
    private final int kind;

    public PopCenterCheckRunnable(Object params, Object events,
                                  int kind) {
        this.kind = kind;
        this.first = params;
        this.second = events;
    }

    @Override
    public final void run() {
        // The switch has only a default branch, so kind never changes the path; the casts throw
        // ClassCastException unless first and second have the expected types.
        switch(this.kind) {
            default:
                TBPopCenterAbility.$r8$lambda$hEQ2_CRXq0BXTpzHD3bTRgFKi68((PopCenterCheckParams) this.first,
                        (IPopCenterCheckEvents) this.second);
        }
    }
}
