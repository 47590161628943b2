/*
 * Reads business fields from a session's biz info map, returning an empty string instead of null
 * whenever the session, its map or the key is missing.
 */
package com.taobao.taopai.business.session;

public final class SessionHelper {

    public static String getBizLine(SessionClient sessionClient) {
        if (isSessionInvalid(sessionClient)) {
            return "";
        }

        String bizLine = ((DefaultSessionClient) sessionClient).getBizInfo().get("biz_line");
        return bizLine != null ? bizLine : "";
    }

    public static String getBizScene(SessionClient sessionClient) {
        if (isSessionInvalid(sessionClient)) {
            return "";
        }

        String bizScene = ((DefaultSessionClient) sessionClient).getBizInfo().get("biz_scene");
        return bizScene != null ? bizScene : "";
    }


    public static String getDeviceScore(SessionClient sessionClient) {
        if (isSessionInvalid(sessionClient)) {
            return "";
        }

        String deviceScore = ((DefaultSessionClient) sessionClient).getBizInfo().get("device_score");
        return deviceScore != null ? deviceScore : "";
    }

    private static boolean isSessionInvalid(SessionClient sessionClient) {
        // Sessions that are not DefaultSessionClient count as invalid because the SessionClient
        // interface has no getBizInfo; each getter runs this check before its cast.
        return (sessionClient == null || !(sessionClient instanceof DefaultSessionClient) || ((DefaultSessionClient) sessionClient).getBizInfo() == null);
    }
}
