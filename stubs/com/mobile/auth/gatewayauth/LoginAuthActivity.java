// Stand-in for the gateway-auth SDK's auth page (com.mobile.auth.gatewayauth): one login button; the back key cancels.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class LoginAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button login = new Button(this);
        login.setText("Login");
        login.setOnClickListener(v -> close(PhoneNumberAuthHelper.CODE_CLICK_LOGIN));
        setContentView(login);
    }

    @Override
    public void onBackPressed() {
        close(PhoneNumberAuthHelper.CODE_CLICK_BACK);
    }

    private void close(String code) {
        PhoneNumberAuthHelper.getInstance(this, null).onPageClick(code, this);
        finish();
    }
}
