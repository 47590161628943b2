// Stand-in for the gateway-auth SDK's token listener (com.mobile.auth.gatewayauth): the answer of a one-key login.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
