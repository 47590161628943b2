package com.taobao.taopai.business;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;
import com.taobao.tixel.api.weex.jsbridge.IRecordActionCallback;

/**
 * Base of the media pages: the workflow hooks, the page's toolbar and a progress dialog.
 */
public class ShareBaseActivity extends BaseControllerActivity {

    /** Whether this device can run the page; pages that check it set it in onCreate. */
    protected boolean supported = true;
    /** Tells the web caller how the page ended. */
    protected IRecordActionCallback jsCallback;
    private ProgressDialog progressDialog;

    /** The toolbar's back arrow leaves the page; the title keeps the layout's text. */
    protected void initToolbar(int toolbarId, int titleId) {
        initToolbar(toolbarId, titleId, null);
    }

    protected void initToolbar(int toolbarId, int titleId, String title) {
        View toolbar = findViewById(toolbarId);
        if (toolbar instanceof Toolbar) {
            ((Toolbar) toolbar).setNavigationOnClickListener(v -> onBackPressed());
        }
        TextView titleView = findViewById(titleId);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    protected void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.taopai_progress_waiting));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
