package com.alimm.Maigc.Android.launch.task.megaUtil

import android.util.Log

import com.alibaba.ability.inject.ILogging

/**
 * The ability engine's logging, written to the Android log; a MegaLog line carries its log id, session id and
 * dimensions after the message.
 */
class LoggingUtil : ILogging {
    override fun rvLog(level: Int, tag: String, message: String, logId: String?, sessionId: String?, dimensions: Map<String, Any>?) {
        Log.println(level.coerceIn(Log.VERBOSE, Log.ASSERT), tag, "$message logId=$logId sessionId=$sessionId $dimensions")
    }

    override fun tLogE(tag: String, message: String) {
        Log.e(tag, message)
    }

    override fun tLogI(tag: String, message: String) {
        Log.i(tag, message)
    }
}
