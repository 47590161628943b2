/*
 * Holds the settings for one cloud compose request and builds the final algorithm request body
 * from them. append either passes the local path through unchanged or writes it into the JSON
 * template held in param, at the spot named by the dotted inputParamKey.
 */
package com.taobao.taopai.business.cloudcompositor.request;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class CloudComposeParams {

    public static final String TYPE_MVAP = "0";
    public static final String TYPE_XIMALAYA = "1";

    public String source;

    public String type;

    public String param;

    public String inputParamKey;

    //用于透传给算法的算法侧自定义扩展参数
    public String algoParams;

    //把本地文件路径拼接到请求入参上，得到最终的算法请求参数
    public String append(String path){

        // For the "1" type the path itself is the request argument, so no JSON is built.
        if (TextUtils.equals(type, TYPE_XIMALAYA)) {
            return path;
        }
        try {
            // The key is split on literal dots, so "image" gives one segment and "input.url" gives
            // two.
            String[] mInputParamKey = inputParamKey.split("\\.");
            JSONObject jo =  new JSONObject(param);
            if (mInputParamKey.length == 1) {
                jo.put(mInputParamKey[0], path);
            } else if (mInputParamKey.length == 2){
                JSONObject joFirst = new JSONObject();
                joFirst.put(mInputParamKey[1], path);
                jo.put(mInputParamKey[0], joFirst);
            }
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when param is not valid JSON, so callers get an empty string instead of an
        // exception.
        return "";
    }
}
