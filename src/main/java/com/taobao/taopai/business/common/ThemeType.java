/*
 * Resolves a theme key to an Android style resource id, falling back to the build's default theme.
 */
package com.taobao.taopai.business.common;

import android.text.TextUtils;

import com.taobao.taopai.business.BuildConfig;
import com.taobao.taopai.business.R;

public enum  ThemeType {
    APP_DEFAULT("default", R.style.Theme_Taopai_Default),
    APP_BLUE_IM("im_blue", R.style.Theme_Taopai_IM),
    APP_QIANNIU("qianniu", R.style.Theme_Taopai_Taobao);

    ThemeType(String desc, int id) {
        this.desc = desc;
        this.id = id;
    }
    public final String desc;
    public final int id;

    public static int getTheme(String theme) {
        // Constants are checked in declaration order. No desc is null, so a null theme matches
        // nothing and falls through to BuildConfig.DEFAULT_THEME.
        for (ThemeType themeType : ThemeType.values()) {
            if (TextUtils.equals(theme, themeType.desc)) {
                return themeType.id;
            }
        }
        return BuildConfig.DEFAULT_THEME;
    }
}
