// Stand-in for the crash reporter's entry (com.taobao.android.tcrash.TCrashAdapter).
package com.taobao.android.tcrash;

import com.taobao.android.tcrash.config.TCrashEnv;
import com.taobao.android.tcrash.core.TCrashManager;

public class TCrashAdapter {
    private final TCrashManager manager;

    private TCrashAdapter(TCrashEnv env) {
        this.manager = new TCrashManager(env);
    }

    public static TCrashAdapter create(TCrashEnv env) {
        return new TCrashAdapter(env);
    }

    public Object getManager() {
        return manager;
    }
}
