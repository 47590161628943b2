/*
 * Common base for editor fragments: it inflates the layout from getLayoutResId without attaching
 * it to the parent, reaches the EditorComponent through the host activity, and reports show/hide
 * changes to one optional listener. onResume replays a visible state as onHiddenChanged(false), so
 * subclasses and the listener also hear about it when the fragment resumes.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.common.ObjectLocator;

public abstract class BaseFragment extends Fragment {
    private OnHiddenChangedListener mOnHiddenChangedListener;

    /**
     * The host activity must implement ObjectLocator, or the cast throws ClassCastException.
     */
    protected final EditorComponent getComponent() {
        return (EditorComponent) ((ObjectLocator) getActivity()).locate(null, EditorComponent.class);
    }

    public abstract int getLayoutResId();

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.mOnHiddenChangedListener != null) {
            this.mOnHiddenChangedListener.onHiddenChanged(this, hidden);
        }
    }

    public void onResume() {
        super.onResume();
        if (isVisible()) {
            onHiddenChanged(false);
        }
    }

    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(getLayoutResId(), viewGroup, false);
    }

    /**
     * The host activity's key press, offered to the fragment first; true consumes it.
     */
    public boolean onKeyDownChild(int keyCode) {
        return false;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null removes it.
     */
    public void setOnHiddenChangedListener(OnHiddenChangedListener onHiddenChangedListener) {
        this.mOnHiddenChangedListener = onHiddenChangedListener;
    }

    public interface OnHiddenChangedListener {
        void onHiddenChanged(Fragment fragment, boolean isHidden);
    }
}
