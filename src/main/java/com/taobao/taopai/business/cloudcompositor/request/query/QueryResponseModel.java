/*
 * Result of querying a compose task: its status, trace details and a list of output resources. The
 * trace fields are filled from snake_case JSON keys through fastjson's JSONField names, so
 * renaming the Java fields does not change the mapping. Each output resource pairs a type string
 * with a url.
 */
package com.taobao.taopai.business.cloudcompositor.request.query;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai2.material.request.Response;

import java.io.Serializable;
import java.util.List;

@Keep
public class QueryResponseModel implements Serializable {
    public String status;

    public TraceInfo traceInfo;

    public List<OutputResources> outputResources;

    public static class QueryResponse extends Response<QueryResponseModel> {

    }

    @Keep
    public static class TraceInfo implements Serializable {
        @JSONField(name = "created_time")
        public String createTime;

        @JSONField(name = "algo_req_id")
        public String algoRequestId;

        @JSONField(name = "processing_time")
        public String processTime;

        @JSONField(name = "algo_err_code")
        public String algoErrorCode;

        @JSONField(name = "algo_err_msg")
        public String algoErrorMsg;
    }

    @Keep
    public static class OutputResources implements Serializable {
        public String type;
        public String url;
    }
}
