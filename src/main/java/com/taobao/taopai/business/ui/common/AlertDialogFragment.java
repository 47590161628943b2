/*
 * Builds an AlertDialog from argument keys that Builder.fillArguments writes, so the key strings
 * must match between the two methods. The arguments carry a message, an optional positive button,
 * a no-title flag and whether a touch outside cancels. A click on the button calls the target
 * fragment's onActivityResult directly.
 */
package com.taobao.taopai.business.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A message dialog with a positive button, built from its arguments by Builder. The button tells
 * the target fragment, if any, with RESULT_OK under the target's request code.
 */
public class AlertDialogFragment extends ResponseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without arguments, an empty bundle gives a null message, no button and both flags false.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(arguments.getString("message"));
        // 0 means no button, which is also the builder's default when setPositiveButton is never
        // called; any other value is used as a string resource id.
        int positive = arguments.getInt("positive-button", 0);
        if (positive != 0) {
            builder.setPositiveButton(positive, (dialog, which) -> {
                Fragment target = getTargetFragment();
                if (target != null) {
                    // Passes null data under the target's own request code. Without a target, the
                    // click only closes the dialog.
                    target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                }
            });
        }
        AlertDialog dialog = builder.create();
        if (arguments.getBoolean("no-title")) {
            // This is done before the dialog is shown, because a window feature has to be
            // requested before the window's content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setCanceledOnTouchOutside(arguments.getBoolean("cancel-on-touch-outside"));
        return dialog;
    }

    public static final class Builder extends FragmentBuilder<AlertDialogFragment> {
        private String message;
        private int positiveButton;
        private boolean canceledOnTouchOutside;
        private boolean noTitle;

        public Builder setMessageString(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** The dialog shows no title bar. */
        public Builder requestWindowFeature() {
            this.noTitle = true;
            return this;
        }

        @Override
        protected void fillArguments(Bundle arguments) {
            arguments.putString("message", message);
            arguments.putInt("positive-button", positiveButton);
            arguments.putBoolean("cancel-on-touch-outside", canceledOnTouchOutside);
            arguments.putBoolean("no-title", noTitle);
        }
    }
}
