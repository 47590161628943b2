// Stand-in for the crash reporter's switches (com.taobao.android.tcrash.utils.SwitcherUtils): boolean switches kept in the
// app's shared preferences file "tcrash_switcher".
package com.taobao.android.tcrash.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class SwitcherUtils {
    private SwitcherUtils() {
    }

    public static Switcher getSwitcher(Context context) {
        return new Switcher(context.getSharedPreferences("tcrash_switcher", Context.MODE_PRIVATE));
    }

    public static final class Switcher {
        private final SharedPreferences preferences;

        Switcher(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public boolean value(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }
    }
}
