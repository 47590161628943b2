// Stand-in for the UT analytics SDK's request signer (com.ut.mini.core.sign.IUTRequestAuthentication).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
