/*
 * Drives a fresh device from the launcher, through the config fetch served on loopback, to the
 * main screen, then checks that the connect button is visible and that the fetched server list is
 * cached in the app's preferences.
 */
package com.solneria.appwe

import android.view.View
import host.ConfigServer
import host.Device
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startFromSplashReachesTheMainScreenThroughTheFetch() = ConfigServer().use {
        val device = Device()
        device.toMain()
        assertTrue(device.top!!.findViewById<View>(R.id.btnConnecting).isShown)
        assertTrue(device.prefs.contains("server_list_cache"))
    }
}
