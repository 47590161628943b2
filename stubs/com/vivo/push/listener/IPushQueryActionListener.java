// Stand-in for the vivo push SDK's query listener (com.vivo.push.listener): the answer of a registration-id query.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String regId);

    void onFail(int state);
}
