/*
 * Starts the VPN service and keeps its running flag. sendState is the only writer of the flag and
 * updates it before broadcasting, so isRunning already matches any state a receiver is told.
 */
package com.solneria.appwe.ang.service

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object V2RayServiceManager {
    const val ACTION_STATE = "com.solneria.appwe.action.STATE"
    const val ACTION_STOP = "com.solneria.appwe.action.STOP"
    const val EXTRA_RUNNING = "running"

    /** Whether the tunnel is up now. */
    var isRunning = false
        private set

    fun startV2Ray(context: Context) {
        context.startService(Intent(context, V2RayVpnService::class.java))
    }

    fun sendState(context: Context, running: Boolean) {
        isRunning = running
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_STATE).putExtra(EXTRA_RUNNING, running))
    }
}
