// Stand-in for the crash/REST reporting SDK's sender settings (com.alibaba.motu.tbrest.SendService): one process-wide
// holder of the context and app identity that reports are sent with.
package com.alibaba.motu.tbrest;

import android.content.Context;

public class SendService {
    private static final SendService INSTANCE = new SendService();

    public Context context;
    public String appId;
    public String appKey;
    public String appVersion;
    public String channel;
    public String userNick;
    public String buildId;

    public static SendService getInstance() {
        return INSTANCE;
    }
}
