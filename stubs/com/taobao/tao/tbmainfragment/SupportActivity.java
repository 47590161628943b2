// Stand-in for the host's fragment activity (com.taobao.tao.tbmainfragment): pages are fragments, finished through its delegate.
package com.taobao.tao.tbmainfragment;

import androidx.fragment.app.FragmentActivity;

public class SupportActivity extends FragmentActivity {
    private final SupportActivityDelegate supportDelegate = new SupportActivityDelegate(this);

    public SupportActivityDelegate getSupportDelegate() {
        return supportDelegate;
    }
}
