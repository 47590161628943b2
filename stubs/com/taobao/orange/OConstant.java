// Stand-in for the orange config SDK's constants (com.taobao.orange.OConstant): env modes, server types, index update modes.
package com.taobao.orange;

public final class OConstant {
    private OConstant() {
    }

    public enum ENV {
        ONLINE(0), PREPARE(1), TEST(2);

        public final int envMode;

        ENV(int envMode) {
            this.envMode = envMode;
        }
    }

    public enum SERVER {
        TAOBAO, YOUKU
    }

    public enum UPDMODE {
        O_XMD, O_ALL, O_EVENT
    }
}
