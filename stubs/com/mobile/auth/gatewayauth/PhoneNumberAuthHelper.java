// Stand-in for the gateway-auth SDK (com.mobile.auth.gatewayauth), a sign-in service that is not rebuilt: getLoginToken opens
// a plain auth page (LoginAuthActivity); its clicks go to the click listener, and as no carrier gateway can be reached here the
// token listener is answered with a failure, never a token.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;

public class PhoneNumberAuthHelper {
    public static final String CODE_CLICK_LOGIN = "login";
    public static final String CODE_CLICK_BACK = "back";
    public static final String CODE_NO_GATEWAY = "gateway_unreachable";
    public static final String CODE_CANCEL = "user_cancel";

    private static PhoneNumberAuthHelper instance;
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (listener != null) {
            instance.tokenListener = listener;
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        Intent page = new Intent(context, LoginAuthActivity.class);
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(page);
    }

    /** A click on the auth page: reported, then the page's outcome goes to the token listener. */
    void onPageClick(String code, Context page) {
        if (uiClickListener != null) {
            uiClickListener.onClick(code, page, "{}");
        }
        if (tokenListener != null) {
            String failure = CODE_CLICK_LOGIN.equals(code) ? CODE_NO_GATEWAY : CODE_CANCEL;
            tokenListener.onTokenFailed("{\"code\":\"" + failure + "\"}");
        }
    }
}
