// Stand-in for the UT analytics SDK's app-key/secret signer (com.ut.mini.core.sign.UTBaseRequestAuthentication).
package com.ut.mini.core.sign;

/**
 * Signs nothing, unlike the SDK's, which signs requests.
 */
public class UTBaseRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;
    private final String appSecret;

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
