/*
 * Lets callers receive window insets through a compat listener by wrapping each platform
 * WindowInsets in a WindowInsetsCompat, whose getWrapper casts it back.
 */
package com.taobao.taopai.business.util;

import android.view.View;
import android.view.WindowInsets;

public final class KitKatCompat {

    public static final class WindowInsetsCompat {
        private Object wrapper;

        public final WindowInsets getWrapper() {
            return (WindowInsets) wrapper;
        }
    }

    public interface OnApplyWindowInsetsListenerCompat {
        WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
    }

    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListenerCompat listener) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                WindowInsetsCompat compat = new WindowInsetsCompat();
                compat.wrapper = insets;
                // The compat listener's return value is not used; the view's own
                // onApplyWindowInsets handles the original insets and its result is returned to
                // the platform.
                listener.onApplyWindowInsets(v, compat);
                return v.onApplyWindowInsets(insets);
            }
        });
    }

}
