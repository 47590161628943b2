// Stand-in for the ability engine's injection point (com.alibaba.ability): the switches, log, monitor and lifecycle the host hands in.
package com.alibaba.ability;

import com.alibaba.ability.inject.AbsAppLifecycleObserver;
import com.alibaba.ability.inject.ILifecycleEventListener;
import com.alibaba.ability.inject.ILogging;
import com.alibaba.ability.inject.IMonitor;
import com.alibaba.ability.inject.ISwitcher;

public final class InterfaceInjection {
    /** Makes the app-lifecycle observer that an ability watches the app with; null when the host gives none. */
    public static AppLifecycleObserverCreater appLifecycleObserverCreater;

    private static volatile ISwitcher switcher;
    private static volatile ILogging logging;
    private static volatile IMonitor monitor;

    private InterfaceInjection() {
    }

    public interface AppLifecycleObserverCreater {
        AbsAppLifecycleObserver create(ILifecycleEventListener listener);
    }

    public static void setSwitcher(ISwitcher switcher) {
        InterfaceInjection.switcher = switcher;
    }

    public static ISwitcher getSwitcher() {
        return switcher;
    }

    public static void setLogging(ILogging logging) {
        InterfaceInjection.logging = logging;
    }

    public static ILogging getLogging() {
        return logging;
    }

    public static void setMonitor(IMonitor monitor) {
        InterfaceInjection.monitor = monitor;
    }

    public static IMonitor getMonitor() {
        return monitor;
    }
}
