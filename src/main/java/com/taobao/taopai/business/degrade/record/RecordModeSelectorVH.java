/*
 * Bare view holder used for both mode text items and spacer views.
 */
package com.taobao.taopai.business.degrade.record;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecordModeSelectorVH extends RecyclerView.ViewHolder {
    public RecordModeSelectorVH(View itemView) {
        super(itemView);
    }
}
