/*
 * Each start command builds the tunnel if none is open, then starts ProxyCore with
 * AngConfigManager's config; a missing config or tunnel, or a failed start, tears everything down.
 * stopV2Ray, also reached through an ACTION_STOP local broadcast, stops the core, closes the
 * tunnel, reports false and stops the service.
 */
package com.solneria.appwe.ang.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.ParcelFileDescriptor
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solneria.appwe.R
import com.solneria.appwe.ang.util.AngConfigManager
import libcore.ProxyCore
import java.net.InetAddress

/**
 * Establishes the tunnel and runs the proxy core with the selected server's config until asked to
 * stop; every change of state is broadcast.
 */
class V2RayVpnService : VpnService() {
    private val core = ProxyCore()
    private var tunnel: ParcelFileDescriptor? = null

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopV2Ray()
        }
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(this).registerReceiver(stopReceiver, IntentFilter(V2RayServiceManager.ACTION_STOP))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val config = AngConfigManager.coreConfig()
        tunnel = tunnel ?: Builder().setSession(getString(R.string.app_name))
            .addAddress(InetAddress.getByName("10.10.14.1"), 30).addRoute(InetAddress.getByName("0.0.0.0"), 0).establish()
        if (config != null && tunnel != null && core.start(config)) {
            V2RayServiceManager.sendState(this, true)
        } else {
            stopV2Ray()
        }
        // The system will not restart the service after killing it.
        return START_NOT_STICKY
    }

    private fun stopV2Ray() {
        core.stop()
        tunnel?.close()
        // Cleared so the next start command builds a fresh tunnel.
        tunnel = null
        V2RayServiceManager.sendState(this, false)
        stopSelf()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver)
        super.onDestroy()
    }
}
