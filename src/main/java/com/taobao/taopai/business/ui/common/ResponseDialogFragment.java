/*
 * Dialog fragment that takes its style and theme from its arguments when it is created.
 */
package com.taobao.taopai.business.ui.common;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class ResponseDialogFragment extends DialogFragment {
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            int style = arguments.getInt("dialog-style", STYLE_NORMAL);
            int theme = arguments.getInt("dialog-theme", 0);
            // The style is applied only together with a nonzero theme; a style given alone is
            // ignored.
            if (theme != 0) {
                setStyle(style, theme);
            }
        }
    }
}
