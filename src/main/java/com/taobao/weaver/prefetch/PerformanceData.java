/*
 * Carries one PFResult telling how a prefetch read ended; each result pairs a string code with a
 * message.
 */
package com.taobao.weaver.prefetch;

/**
 * The outcome of a prefetch read.
 */
public class PerformanceData {
    public PFResult status;

    public enum PFResult {
        /**
         * Codes are strings: "0" for success and negative values for the failures.
         */
        SUCCESS("0", "success"),
        NO_PREFETCH_DATA("-1", "no prefetch data"),
        DATA_EXPIRED("-2", "data expired"),
        EXCEPT("-3", "exception");

        private String code;
        private String msg;

        PFResult(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        /**
         * Changing a constant's code here changes it for every user of that constant.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
