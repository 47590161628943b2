/*
 * Runnable that branches on kind. Kind 0 calls BitmapOutputExtension2.restartCapture on the
 * target; any other kind casts the target to IMaiResDependListener and passes it to a static
 * MaterialFileBusiness method.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.material.maires.IMaiResDependListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileBusiness;

public final class DispatchRunnable implements Runnable
{
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object t, int i) {
        this.kind = i;
        this.target = t;
    }

    @Override
    public final void run() {
        // The target must have the type that its kind expects, or the cast throws
        // ClassCastException.
        switch (this.kind) {
            default: {
                MaterialFileBusiness.$r8$lambda$QDyNSFIFhhJQ3qu0IeqvXTZXYsU((IMaiResDependListener)this.target);
                break;
            }
            case 0: {
                BitmapOutputExtension2.restartCapture((BitmapOutputExtension2)this.target);
                break;
            }
        }
    }
}
