/*
 * Module tracker for system-level input events, shared as the TRACKER singleton. A pointer-down
 * report is sent as an exposure named "Module_System_MotionEvent_PointerDown_PointerCount"
 * carrying the event's pointer count.
 */
package com.taobao.taopai.business.ut;

import android.view.MotionEvent;

import com.ut.mini.UTHitBuilders;

/**
 * tracker scope: singleton
 */
public final class SystemModuleTracker extends ModuleTracker {

    public static final SystemModuleTracker TRACKER = new SystemModuleTracker();

    public SystemModuleTracker() {
        super("Module_System", "a211st.12036412");
    }

    public final void onPointerDownInvalidPointerCount(MotionEvent event) {
        final String eventName = "MotionEvent_PointerDown_PointerCount";
        final UTHitBuilders.UTHitBuilder builder = onExposure(eventName);
        // Example: a two-finger touch sends pointerCount "2". The count is sent as given, and this
        // method does not judge whether it is valid.
        final String cnt = "" + event.getPointerCount();
        builder.setProperty("pointerCount", cnt);
        send(builder);
    }
}
