// Stand-in for the charge SDK's count report (com.taobao.android.taopai.charge.data.TpChargeBean): one use of a paid
// function, with its content type and count.
package com.taobao.android.taopai.charge.data;

public final class TpChargeBean {
    public final String funId;
    public final String contentType;
    public final String composeCount;

    TpChargeBean(Builder builder) {
        this.funId = builder.funId;
        this.contentType = builder.contentType;
        this.composeCount = builder.composeCount;
    }

    public static final class Builder {
        private String funId;
        private String contentType;
        private String composeCount;

        public Builder setFunId(String funId) {
            this.funId = funId;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setComposeCount(String composeCount) {
            this.composeCount = composeCount;
            return this;
        }

        public TpChargeBean build() {
            return new TpChargeBean(this);
        }
    }
}
