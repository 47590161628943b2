/*
 * Builds the editor's module configuration as a JSON string. It starts with a header that opens a
 * "groups" array, appends the filter, cut, music and cover group fragments that the parameters and
 * edition allow, separated by commas, and ends with the closing brackets. Each group gives its
 * display name, category, show type, icon and group, and the popup groups also list one "-panel"
 * module.
 */
package com.taobao.taopai.container.edit.module;

import com.alibaba.ability.localization.Localization;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.engine.EngineModule;

public final class ModuleConfig {

    /**
     * Leaves the groups array open; getVideoEditorConfig appends groups and then MODULE_CONFIG_END
     * closes it.
     */
    public static final String MODULE_CONFIG_HEADER = " {\"biz\":\"default\",  \"groups\":[";

    public static final String MODULE_CONFIG_END = "]}";

    public static final String MODULE_CUT = "     {"
        + "       \"name\":\"裁剪\","
        + "       \"category\":\"bottomToolSet\","
        + "       \"showType\":\"PopupSqueeze\","
        + "       \"icon\":\"@resid:icon_edittool_cut\","
        + "       \"group\":\"Cut\","
        + "       \"modules\":["
        + "         {\n"
        + "           \"name\":\"cut-panel\","
        + "           \"type\":\"Panel\""
        + "         }"
        + "       ]"
        + "     }";


    public static final String MODULE_MUSIC = "     {"
        + "       \"name\":\"音乐\","
        + "       \"category\":\"bottomToolSet\","
        + "       \"showType\":\"PopupSqueeze\","
        + "       \"icon\":\"@resid:icon_edittool_music\","
        + "       \"group\":\"Music\","
        + "       \"modules\":[\n"
        + "         {\n"
        + "           \"name\":\"music-panel\","
        + "           \"type\":\"Panel\""
        + "         }"
        + "       ]"
        + "     }";

    public static final String MODULE_FILTER = "     {"
        + "       \"name\":\"滤镜\","
        + "       \"category\":\"bottomToolSet\","
        + "       \"showType\":\"PopupSqueeze\","
        + "       \"icon\":\"@resid:icon_edittool_filter\","
        + "       \"group\":\"Filter\","
        + "       \"modules\":[" + "         {"
        + "           \"name\":\"filter-panel\","
        + "           \"type\":\"Panel\""
        + "         }"
        + "       ]"
        + "     }";

    /**
     * Unlike the popup groups, this one opens a page by name and lists no modules.
     */
    public static final String MODULE_COVER = "     {"
        + "        \"name\":\"封面\","
        + "       \"category\":\"bottomToolSet\","
        + "       \"showType\":\"OpenPage\","
        + "       \"openPageName\":\"SelectCover\","
        + "       \"icon\":\"@resid:icon_edittool_cover\","
        + "       \"group\":\"Cover\""
        + "     }";

    /**
     * 生成 VideoEditor 配置
     */
    public static final String getVideoEditorConfig(TaopaiParams parameters) {
        String configure = MODULE_CONFIG_HEADER;
        // EngineModule.initialize() runs only when this bit is set, because the outer test must
        // pass first.
        if (parameters.hasFeatureBit(2048)) {
            if (EngineModule.initialize() && !Localization.isI18nEdition()) {
                configure += MODULE_FILTER;
            }
        }
        if (parameters.hasFeatureBit(4096)) {
            // Comparing against the header tells whether a group was already appended, so a comma
            // goes between groups and never before the first.
            if (!MODULE_CONFIG_HEADER.equals(configure)) {
                configure += ",";
            }
            configure += MODULE_CUT;
        }
        if (!parameters.isEditMusicOff() && !Localization.isI18nEdition()) {
            if (!MODULE_CONFIG_HEADER.equals(configure)) {
                configure += ",";
            }
            configure += MODULE_MUSIC;
        }

        // 消息和维权场景不提供改封面功能
        if (parameters.hasFeatureBit(8192)
            && parameters.bizScene != null && !parameters.bizScene.equals("tb_message_bc")
            && !parameters.bizScene.equals("tb_message_cc") && !parameters.bizScene.equals("tb_right_guard")) {
            // Reached only with bit 8192 set and a non-null bizScene outside the three excluded
            // scenes; a null bizScene also leaves the cover out.
            if (!MODULE_CONFIG_HEADER.equals(configure)) {
                configure += ",";
            }
            configure += MODULE_COVER;
        }

        // add end
        configure += MODULE_CONFIG_END;
        // For example, with only bits 4096 and 8192 set, music off and an allowed scene, the
        // result is header + cut + "," + cover + "]}". With nothing enabled, it is the header plus
        // "]}", which gives an empty groups array.
        return configure;
    }


}
