// Stand-in for the APM adapter's switches (com.taobao.monitor.adapter.common.TBAPMConstants).
package com.taobao.monitor.adapter.common;

public final class TBAPMConstants {
    /** Whether the APM runs its work on the host's executor; otherwise on its own thread. */
    public static boolean needTBExecutor = true;

    private TBAPMConstants() {
    }
}
