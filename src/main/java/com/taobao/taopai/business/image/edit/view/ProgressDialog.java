/*
 * Dialog showing the taopai_progress_dialog layout in the Widget_Progress_Dialog style; touching
 * outside it does not cancel it.
 */
package com.taobao.taopai.business.image.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.taobao.taopai.business.R;

public final class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.Widget_Progress_Dialog);
        setContentView(R.layout.taopai_progress_dialog);
        this.setCanceledOnTouchOutside(false);

        TextView messageView = findViewById(R.id.message);
    }
}
