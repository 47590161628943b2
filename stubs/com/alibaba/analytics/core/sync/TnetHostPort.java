// Stand-in for the UT analytics SDK's upload address (com.alibaba.analytics.core.sync.TnetHostPort).
package com.alibaba.analytics.core.sync;

public class TnetHostPort {
    private final String host;
    private final int port;

    public TnetHostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
