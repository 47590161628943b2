/*
 * Fragment whose view is a bare blank View built from the inflater's context, with no layout
 * inflated and nothing attached to the container.
 */
package com.taobao.taopai.container.edit.module.show.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class EmptyFragment extends Fragment {


    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                         @Nullable ViewGroup container,
                                         @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

}
