/*
 * Reads the material-upgrade switch from Orange remote configuration, and builds an
 * MtopStreamResponse from an MtopResponse by copying over only its header fields.
 */
package com.taobao.taopai.orange;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.stream.MtopStreamResponse;

import mtopsdk.mtop.domain.MtopResponse;

public final class LabOrangeHelper {

    private static final String GROUP_TAOPAI = "taopai";
    private static final String KEY_MATERIAL_ENABLE_UPDATGEAPI = "material_upgrade";

    public static boolean isUseMaterialNewRequest() {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a configured
        // value such as "1" or "yes" turns the switch off.
        String value = OrangeConfig.getInstance().getConfig(GROUP_TAOPAI, KEY_MATERIAL_ENABLE_UPDATGEAPI, "true");
        try {
            if (value != null) {
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
            //nop
        }
        // Reached when the lookup returns null, which keeps the switch on.
        return true;
    }

    public static MtopStreamResponse convertStreamResponse(MtopResponse response) {
        MtopStreamResponse mtopStreamResponse = new MtopStreamResponse();
        // A null input gives an empty response object, never null.
        if (response == null) return mtopStreamResponse;
        response.getOriginFastJsonObject();
        response.getApi();
        response.getV();
        response.getBytedata();
        response.getRetMsg();
        response.getRetCode();

        mtopStreamResponse.headerFields = response.getHeaderFields();

        response.getRet();
        response.getStreamModeData();
        response.getMtopStat();
        return mtopStreamResponse;
    }
}
