/*
 * Builds a non-cancellable dialog laid out in code, a spinner above a centred line of text;
 * updateProgressText replaces that text while the dialog shows.
 */
package com.taobao.taopai.business.view.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal wait: a spinner with a line of text under it, which the caller may update while it shows.
 */
public class LoadingView extends Dialog {

    private final TextView mProgressText;

    public LoadingView(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp of padding on each side, converted with the display density and truncated to whole
        // pixels.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mProgressText = new TextView(context);
        mProgressText.setGravity(Gravity.CENTER);
        layout.addView(mProgressText);
        setContentView(layout);
    }

    public void updateProgressText(String text) {
        mProgressText.setText(text);
    }
}
