/*
 * Creates an AlertDialogFragment whose argument bundle a subclass fills. One variant adds request
 * code 1 to the bundle; the other sets a target fragment with request code 2 instead.
 */
package com.taobao.taopai.business.ui.common;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class FragmentBuilder<F extends Fragment> {
    protected abstract void fillArguments(Bundle arguments);

    public final Fragment get() {
        Bundle bundle = new Bundle();
        fillArguments(bundle);
        // Put after fillArguments, so it overrides any request-code value the subclass set.
        bundle.putInt("request-code", 1);
        Fragment frag = new AlertDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public final Fragment get(Fragment target) {
        Bundle bundle = new Bundle();
        fillArguments(bundle);
        Fragment frag = new AlertDialogFragment();
        frag.setArguments(bundle);
        frag.setTargetFragment(target, 0 | 2);
        return frag;
    }
}
