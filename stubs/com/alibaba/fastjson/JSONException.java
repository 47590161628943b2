// Stand-in for fastjson's JSONException: what the JSON stand-in throws for text that does not parse.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
