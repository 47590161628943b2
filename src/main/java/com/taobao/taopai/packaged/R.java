package com.taobao.taopai.packaged;

public final class R {
    private R() {
        // nop
    }

    public static final class string {
        public static final int app_name = 2131820635;

        private string() {
            // nop
        }
    }
}
