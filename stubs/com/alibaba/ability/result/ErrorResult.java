// Stand-in for the ability engine's error result (com.alibaba.ability.result): a code and a message.
package com.alibaba.ability.result;

public class ErrorResult extends ExecuteResult {
    private final String code;
    private final String msg;

    public ErrorResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The errors that the engine itself answers. */
    public static final class StandardError {
        private StandardError() {
        }

        public static ErrorResult paramsInvalid(String msg) {
            return new ErrorResult("400", "params invalid: " + msg);
        }

        public static ErrorResult abilityNotFound(String name) {
            return new ErrorResult("404", "ability not found: " + name);
        }

        public static ErrorResult apiNotFound(String api) {
            return new ErrorResult("405", "api not found: " + api);
        }
    }
}
