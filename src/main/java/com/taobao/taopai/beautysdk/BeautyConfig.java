/*
 * Constant preset strings, each a JSON array of quoted "key|value" entries, in an older set
 * (SWITCH, DEFAULT_BEAUTY, DEFAULT_SHAPE) and a newer set. NEW_SWITCH queries TpSdkOrangeHelper
 * only once, when the interface is initialized, so its choice holds for the rest of the process.
 */
package com.taobao.taopai.beautysdk;

import com.taobao.taopai.orange.TpSdkOrangeHelper;

public interface BeautyConfig {
    String SWITCH = "[\"0|1\",\"1|1\",\"4|1\",\"9|1\"]";
    String DEFAULT_BEAUTY = "[\n\"0|0.7\",\n\"1|0.3\",\n\"2|0.3\",\n\"3|0.5\",\n\"4|0.5\",\n\"5|0\",\n\"6|0.8\",\n\"7|0.2\",\n\"8|1\"\n ]";
    String DEFAULT_SHAPE = "[\"0|0.34\",\n\"1|0.74\",\n\"2|0.35\",\n\"3|0.46\",\n\"5|0.55\",\n\"6|0.11\",\n\"7|0.40\",\n\"8|0.41\",\n\"14|0.40\",\n\"15|0.19\",\n\"17|0.09\",\n\"18|0.09\"\n ]";

    String NEW_AI_SWITCH = "[\"0|1\",\"1|1\",\"2|1\",\"3|1\",\"4|1\",\"9|1\",\"10|0\",\"12|1\"]";
    /**
     * This differs from NEW_AI_SWITCH only in its last entry, "12|0" instead of "12|1".
     */
    String NEW_NOT_AI_SWITCH = "[\"0|1\",\"1|1\",\"2|1\",\"3|1\",\"4|1\",\"9|1\",\"10|0\",\"12|0\"]";

    // 按配置开关选择 AI 或非 AI 的开关组合
    String NEW_SWITCH = TpSdkOrangeHelper.isInBeautyAIBufferingEnable()?NEW_AI_SWITCH:NEW_NOT_AI_SWITCH;

    String NEW_DEFAULT_BEAUTY = "[\n\"1|0.6\",\n\"2|0.1\",\n\"3|0.5\",\n\"4|0.6\",\n\"5|0.25\",\n\"7|0.2\",\n\"8|0.4\"\n ]";
    String NEW_DEFAULT_SHAPE = "[\"0|0.2\",\"2|0.62\",\"4|-0.6\",\"8|0.3\",\"9|0.34\",\"10|0.5\",\"14|0.8\",\"16|-0.86\"]";

}
