// Stand-in for the business-error reporting SDK (com.alibaba.ha.bizerrorreporter): each report is written to logcat.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

public class BizErrorReporter {
    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        Log.e("BizErrorReporter", module.businessType + " " + module.aggregationType + " code=" + module.exceptionCode
                + " id=" + module.exceptionId + " detail=" + module.exceptionDetail, module.throwable);
    }
}
