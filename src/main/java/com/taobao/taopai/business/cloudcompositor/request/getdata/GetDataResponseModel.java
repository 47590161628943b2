/*
 * Result of polling an asynchronous compose task. It holds the request id, error fields and a
 * CheckData block with the algorithm's error code, message and raw result JSON. parseVideoPath
 * reads the output video address out of that raw JSON. It gives an empty string when there is no
 * data, the JSON is invalid or the key is absent.
 */
package com.taobao.taopai.business.cloudcompositor.request.getdata;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class GetDataResponseModel implements Serializable {
    public String requestId;
    public String errMsg;
    public String errCode;
    public CheckData data;

    /**
     * Example: algoData {"AlgoVideo":"v.mp4"} gives "v.mp4". If the key is missing, optString
     * returns "".
     */
    public String parseVideoPath() {
        if (data == null || data.algoData == null) {
            return "";
        }
        final String key = "AlgoVideo";
        try {
            JSONObject jo = new JSONObject(data.algoData);
            return jo.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    @Override
    public String toString() {
        return "GetDataResponseModel{" +
                "requestId='" + requestId + '\'' +
                ", errCode='" + errCode + '\'' +
                ", data=" + data +
                '}';
    }

    public static class GetDataResponse extends Response<GetDataResponseModel> {

    }

    @Keep
    public class CheckData {
        public String algoErrCode;
        public String algoErrMsg;
        /**
         * The algorithm's output as a JSON string, not a parsed object. parseVideoPath parses it
         * on each call.
         */
        public String algoData;

        @NonNull
        @Override
        public String toString() {
            return "CheckData{" +
                    "algoErrCode='" + algoErrCode + '\'' +
                    ", algoErrMsg='" + algoErrMsg + '\'' +
                    ", algoData='" + algoData + '\'' +
                    '}';
        }
    }
}
