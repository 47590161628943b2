/*
 * Filter tab of the editor. It inflates an empty LinearLayout, and when the base class calls
 * initFeature it builds a TPEditFilterController into that layout, using the editor's filter
 * manager and the project's saved filter index. The hosting activity must be an ObjectLocator that
 * can provide the EditorComponent. If it also implements IFilterChangedListener, onAttach captures
 * it as the listener for filter changes.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.edit.filter.TPEditFilterController;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;

public class FilterFeatureFragment extends TPEditFeatureBaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the activity does not implement the interface, the listener stays null and is passed
        // to the controller as null.
        if (context instanceof TPEditFilterController.IFilterChangedListener) {
            this.listener = (TPEditFilterController.IFilterChangedListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tp_edit_filter_fragment, container, false);
        return layout;
    }

    private TPEditFilterController filterController;
    private TPEditFilterController.IFilterChangedListener listener;

    @Override
    void initFeature() {
        // The activity is cast to ObjectLocator, and getView() must already be set, so initFeature
        // has to run after onCreateView.
        EditorComponent editor = (EditorComponent) ((ObjectLocator) getActivity()).locate(null, EditorComponent.class);
        // The controller is built once per fragment instance; later calls only record exposure
        // again.
        if (filterController == null) {
            int selectedIndex = ProjectCompat.getEditorFilterIndex(editor.getSessionClient().getProject());
            filterController = new TPEditFilterController(getActivity(),
                selectedIndex, (LinearLayout) getView(), editor.getFilterManager());
            filterController.setIFilterChangedListener(this.listener);
        }
        filterController.trackExposure();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    void utTabVisible() {
        TPUTUtil.commit("VideoWatch", "Button", "VideoWatch_Filter", new TPUTUtil.CommonMap());
    }
}
