/*
 * Receives the activity results that BaseControllerActivity forwards, along with the receiving
 * activity.
 */
package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;

public interface IControllerCallback {
    void onOnActivityResult(int requestCode, int resultCode, Intent data, Activity activity);
}
