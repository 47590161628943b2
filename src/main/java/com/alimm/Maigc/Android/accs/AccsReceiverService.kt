/*
 * Receives ACCS channel callbacks for bind, unbind, incoming data, responses and send results, and
 * only logs each one with its string arguments. The payload bytes, the int codes and ExtraInfo are
 * never read. No state is kept between calls, so the callbacks may arrive in any order.
 */
package com.alimm.Maigc.Android.accs

import android.util.Log
import com.taobao.accs.base.TaoBaseService
import com.taobao.aranger.exception.IPCException

class AccsReceiverService : TaoBaseService() {
    @Throws(IPCException::class)
    override fun onBind(s: String, i: Int, extraInfo: TaoBaseService.ExtraInfo) {
        Log.i(TAG, "onBind: $s")
    }

    @Throws(IPCException::class)
    override fun onData(
        s: String,
        s1: String,
        s2: String,
        bytes: ByteArray,
        extraInfo: ExtraInfo
    ) {
        // Only the three string arguments are logged; the received bytes are neither decoded nor
        // forwarded.
        Log.i(TAG, "onData: $s $s1 $s2")
    }

    @Throws(IPCException::class)
    override fun onResponse(s: String, s1: String, i: Int, bytes: ByteArray, extraInfo: ExtraInfo) {
        Log.i(TAG, "onResponse: $s $s1")
    }

    @Throws(IPCException::class)
    override fun onSendData(s: String, s1: String, i: Int, extraInfo: ExtraInfo) {
        Log.i(TAG, "onSendData: $s $s1")
    }

    @Throws(IPCException::class)
    override fun onUnbind(s: String, i: Int, extraInfo: ExtraInfo) {
        Log.i(TAG, "onUnbind: $s")
    }


    companion object {
        private const val TAG = "AccsReceiverService"
    }
}
