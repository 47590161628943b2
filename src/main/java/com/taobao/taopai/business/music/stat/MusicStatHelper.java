/*
 * Turns a music category into extra analytics keys holding its sub-category ids and whether it is
 * a song list or a plain category.
 */
package com.taobao.taopai.business.music.stat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MusicStatHelper {

    @NonNull
    public static Map<String, String> getCategoryExtra(MusicCategoryBean categoryBean) {
        // Returns the shared immutable empty map, so callers may merge it but must not add to it.
        if (categoryBean == null || categoryBean.subCategories == null){
            return Collections.EMPTY_MAP;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("SonglistID", "" + categoryBean.subCategories.vendorCategoryId);
        map.put("SonglistLibID", "" + categoryBean.subCategories.relatedCollectionId);
        // "collection" maps to "songlist"; any other type, null included, maps to "category".
        map.put("type", TextUtils.equals(categoryBean.type, "collection") ? "songlist" : "category");
        return map;
    }
}
