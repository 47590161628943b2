/*
 * Pops up to n pages as their results come back, each execute using up one count. When a result is
 * RESULT_OK for request code 2001 and carries data, the caller passes that data on as its own
 * result and finishes. This carries the result further up the chain of pages.
 */
package com.taobao.taopai.business.bizrouter.grap;

import android.app.Activity;
import android.content.Intent;

import com.taobao.taopai.business.bizrouter.transaction.RouterTransaction;

public final class PopRouterTransaction extends RouterTransaction {

    private int multi;

    public PopRouterTransaction(int n) {
        multi = n;
    }

    @Override
    public final void execute(int requestCode, int resultCode, Intent data, Activity callerActivity) {
        if (multi > 0) {
            multi--;
            if (callerActivity != null && resultCode == Activity.RESULT_OK && requestCode == 2001
                    && data != null) {
                callerActivity.setResult(Activity.RESULT_OK, data);
                callerActivity.finish();
                if (multi <= 0) {
                    isFinished = true;
                }
                return;
            }
        }
        // Also marks the transaction finished when the count started at zero or below, or when a
        // result that does not match uses up the last count.
        if (multi <= 0) {
            isFinished = true;
        }
    }
}
