/*
 * Paints the activity window's navigation bar with the music pages' colour resource; the
 * system-bar-backgrounds flag is added first because without it Android ignores
 * setNavigationBarColor.
 */
package com.taobao.taopai.business.music;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.taopai.business.R;

public final class MusicThemeHelper {


    public static void setNavigationBarColor(Activity activity){
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(activity.getResources().getColor(R.color.taopai_music_navigation_bar_color));
    }

}
