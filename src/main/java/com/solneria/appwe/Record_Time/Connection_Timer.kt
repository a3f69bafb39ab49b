/*
 * Records when this service is created and reports the time elapsed since then as an HH:MM:SS
 * string. The service stores its start moment in the companion object's shared static fields, and
 * any caller can read it without a service instance. Each read of timer_value1 stamps end_time
 * with the current time and recomputes timer_value. Until onCreate has run, start_time is null, so
 * the getter returns the previous timer_value, which is null on first use.
 */
package com.solneria.appwe.Record_Time

import android.app.Service
import android.content.Intent
import android.os.IBinder

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class Connection_Timer : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onCreate() {
        super.onCreate()
        // This is the only place start_time is set, so creating the service again restarts the
        // count from zero.
        start_time = Calendar.getInstance().time
    }

    companion object {
        var end_time: Date? = null
        var start_time: Date? = null
        var timer_value: String? = null

        // Pads a value to two digits; anything longer than two characters falls back to "00"
        fun formatTime(value: Long): String {
            var time_val = "00"
            if (value.toString().length == 0) {
                time_val = "00"
            } else if (value.toString().length == 1) {
                time_val = "0$value"
            } else if (value.toString().length == 2) {
                time_val = "" + value
            }
            return time_val
        }

        val timer_value1: String?
            get() {
                // end_time is overwritten on every read of timer_value1, even when start_time is
                // still null.
                end_time = Calendar.getInstance().time
                if (start_time != null) {
                    if (end_time != null) {
                        // Example: a diff of 3,725,000 ms gives 3725 seconds, then 5 after the
                        // modulo; 62 minutes, then 2; and 1 hour, producing "01:02:05". Hours are
                        // never wrapped, so after 100 hours formatTime turns them into "00".
                        val diff = end_time!!.time - start_time!!.time
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
                        val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                        val hours = TimeUnit.MILLISECONDS.toHours(diff)
                        val sec = if (seconds >= 60) seconds % 60 else seconds
                        val min = if (minutes >= 60) minutes % 60 else minutes
                        timer_value = "" + formatTime(hours) + ":" + formatTime(min) + ":" + formatTime(sec)
                    }
                }
                return timer_value
            }
    }
}
