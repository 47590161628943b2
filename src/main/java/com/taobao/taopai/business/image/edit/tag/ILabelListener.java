/*
 * Callbacks a dragged label view uses to report moves and release.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.view.View;

public interface ILabelListener {

    void onLabelMove(View view, int deltaX, int deltaY);

    void onLabelMoveRelease(View view);
}
