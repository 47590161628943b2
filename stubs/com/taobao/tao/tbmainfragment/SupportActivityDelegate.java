// Stand-in for the host's fragment delegate (com.taobao.tao.tbmainfragment): finish removes the top page, when it is a
// support fragment.
package com.taobao.tao.tbmainfragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class SupportActivityDelegate {
    private final FragmentActivity activity;

    public SupportActivityDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    /** False when the top fragment is missing or not a SupportFragment. */
    public boolean finish() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment top = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        if (!(top instanceof SupportFragment)) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(top).commitNow();
        return true;
    }
}
