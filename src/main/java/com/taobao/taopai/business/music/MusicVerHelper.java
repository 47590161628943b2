/*
 * Chooses a music version number for a business scene by checking it against a remotely configured
 * scene list.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.util.OrangeUtil;

import java.util.ArrayList;
import java.util.List;

public final class MusicVerHelper {

    /**
     * 场景在配置列表内返回 4，否则返回 2
     */
    public static int getMusicVersion(String bizScene) {
        List<String> sceneCodeList = OrangeUtil.getEnableAudioMusicBizSceneList();
        // Only a null list falls back to the two built-in scenes; an empty configured list makes
        // every scene get 2.
        if (sceneCodeList == null) {
            sceneCodeList = new ArrayList<>();
            sceneCodeList.add("guangguang");
            sceneCodeList.add("x_rate");
        }
        return sceneCodeList.contains(bizScene) ? 4 : 2;
    }

}
