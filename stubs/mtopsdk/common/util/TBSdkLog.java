// Stand-in for the mtop SDK's log switches (mtopsdk.common.util.TBSdkLog).
package mtopsdk.common.util;

/**
 * Only holds the switches; the SDK's logging calls that obey them aren't here.
 */
public final class TBSdkLog {
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile boolean tLogEnabled = true;
    private static volatile boolean printLog;
    private static volatile LogEnable logEnable = LogEnable.InfoEnable;

    private TBSdkLog() {
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setLogEnable(LogEnable level) {
        logEnable = level;
    }

    public static boolean isTLogEnabled() {
        return tLogEnabled;
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static LogEnable getLogEnable() {
        return logEnable;
    }
}
