// Stand-in for mtop's response (mtopsdk.mtop.domain.MtopResponse): the ret code and message and the JSON body.
package mtopsdk.mtop.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";
    private final String api;
    private final String v;
    private final String retCode;
    private final String retMsg;
    private byte[] bytedata;

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    public String[] getRet() {
        // Built from retCode and retMsg joined by "::", not read from the ret array of the body as
        // the SDK's class does.
        return new String[]{retCode + "::" + retMsg};
    }

    public JSONObject getOriginFastJsonObject() {
        return bytedata == null ? null : JSON.parseObject(new String(bytedata, StandardCharsets.UTF_8), JSONObject.class);
    }

    /** The answer comes whole from the in-process server: no HTTP headers, no stream chunks, no statistics. */
    public Map<String, List<String>> getHeaderFields() {
        return Collections.emptyMap();
    }

    public List<byte[]> getStreamModeData() {
        return Collections.emptyList();
    }

    public Object getMtopStat() {
        return null;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    /** Gateway failures (FAIL_SYS_*) and the client's own (ANDROID_SYS_*), as against the service's FAIL_BIZ_* answers. */
    public boolean isSystemError() {
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    public boolean isNetworkError() {
        return "ANDROID_SYS_NETWORK_ERROR".equals(retCode) || "ANDROID_SYS_NO_NETWORK".equals(retCode);
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ",v=" + v + ",retCode=" + retCode + ",retMsg=" + retMsg + ",data="
                + (bytedata == null ? null : new String(bytedata, StandardCharsets.UTF_8)) + "]";
    }
}
