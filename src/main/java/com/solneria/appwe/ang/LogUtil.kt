/*
 * Offers logging methods shaped like android.util.Log, each passing its matching Log priority, tag
 * and message to one private println. That println has an empty body, so nothing is written,
 * though stack-trace strings are still built before the call.
 */
package com.solneria.appwe.ang

import android.util.Log

object LogUtil {
    const val DIAM_PROXY_TAG: String = "fiverrapp"

    private const val VERBOSE = Log.VERBOSE
    private const val DEBUG = Log.DEBUG
    private const val INFO = Log.INFO
    private const val WARN = Log.WARN
    private const val ERROR = Log.ERROR

    fun v(tag: String, msg: String) {
        println(VERBOSE, tag, msg)
    }

    fun d(tag: String, msg: String) {
        println(DEBUG, tag, msg)
    }

    fun i(tag: String, msg: String) {
        println(INFO, tag, msg)
    }

    fun w(tag: String, msg: String) {
        println(WARN, tag, msg)
    }

    fun e(tag: String, msg: String) {
        println(ERROR, tag, msg)
    }

    fun v(tag: String, msg: String, tr: Throwable?) {
        // The v, d and i overloads join the message and trace with a newline into one println
        // call.
        println(VERBOSE, tag, "$msg\n${Log.getStackTraceString(tr)}")
    }

    fun d(tag: String, msg: String, tr: Throwable?) {
        println(DEBUG, tag, "$msg\n${Log.getStackTraceString(tr)}")
    }

    fun i(tag: String, msg: String, tr: Throwable?) {
        println(INFO, tag, "$msg\n${Log.getStackTraceString(tr)}")
    }

    fun w(tag: String, msg: String, tr: Throwable?) {
        // Unlike v, d and i, the w and e overloads send the message and the trace as two separate
        // println calls at the same priority.
        println(WARN, tag, msg)
        println(WARN, tag, Log.getStackTraceString(tr))
    }

    fun e(tag: String, msg: String, tr: Throwable?) {
        println(ERROR, tag, msg)
        println(ERROR, tag, Log.getStackTraceString(tr))
    }

    // Logging output is disabled.
    private fun println(priority: Int, tag: String, msg: String) {
    }
}
