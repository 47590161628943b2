// Stand-in for mtop's streamed response (com.taobao.tao.stream.MtopStreamResponse): the header fields of one answer.
package com.taobao.tao.stream;

import java.util.List;
import java.util.Map;

public class MtopStreamResponse {
    public Map<String, List<String>> headerFields;
}
