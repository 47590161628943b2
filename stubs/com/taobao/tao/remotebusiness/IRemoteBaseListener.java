// Stand-in for the mtop business layer's callback (com.taobao.tao.remotebusiness.IRemoteBaseListener).
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBaseListener {
    void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context);

    /** The service answered with its own error (FAIL_BIZ_*). */
    void onError(int requestType, MtopResponse response, Object context);

    /** The gateway or the client failed: unknown API, no network, ... */
    void onSystemError(int requestType, MtopResponse response, Object context);
}
