/*
 * Keep-annotated filter material model holding title, table and icon strings, with config.json as
 * its file name, reporting material format 1.
 */
package com.taobao.taopai.business.beautyfilter;

import androidx.annotation.Keep;

import com.taobao.tixel.api.content.BaseMaterial;
import com.taobao.tixel.api.content.FilterDocument2;

@Keep
public class FilterObject extends BaseMaterial implements FilterDocument2 {

    public static final String JSON_FILE_NAME = "config.json";

    @Deprecated
    public String type;

    public String title;

    public String table;

    public String icon;

    @Override
    public int getMaterialFormat() {
        return 1;
    }

}
