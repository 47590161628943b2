package com.taobao.taopai.business.view.crop;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.taobao.taopai.business.R;

/**
 * The progress dialog that covers loading and saving on the crop page.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.taopai_progress_waiting));
        return dialog;
    }
}
