/*
 * Runs the connect flow on a fresh device fed by a local config server. Each test reaches the main
 * screen with toMain first. A connection must show the app's own best server, open the check
 * screen once, start the timer, and drive a speed readout that stops when the main screen closes.
 * Disconnecting asks first, and a tunnel that never comes up resets the button with a toast.
 */
package com.solneria.appwe

import android.app.Dialog
import android.widget.TextView
import com.solneria.appwe.Main.CheckConnectionActivity
import com.solneria.appwe.Record_Time.Connection_Timer
import com.solneria.appwe.Utils.Constant
import com.solneria.appwe.ang.service.V2RayServiceManager
import host.ConfigServer
import host.Device
import host.TunnelShadow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTrafficStats

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @Test
    fun connectBringsTheTunnelUpThroughTheCore() = ConfigServer().use {
        val device = Device()
        device.toMain()
        device.connect()
        // Recomputes the best server from the same preferences the app read, so the shown IP and
        // country are checked against the app's own choice rather than a fixed value.
        val server = Constant.getBestServer_after_calculation_vray(device.prefs)
        assertEquals(server.v2ray_ip, device.text(R.id.fastest_server_ip))
        assertEquals(server.v2ray_country_name, device.text(R.id.fastest_server_country))
        assertEquals(true, device.fragment.mainViewModel!!.isRunning.value)
        // The check screen must open exactly once, while the timer may be started more than once.
        assertEquals(1, device.opened(CheckConnectionActivity::class.java))
        assertTrue(device.opened(Connection_Timer::class.java) > 0)

        // One traffic loop runs: each tick shows what came since the one before.
        ShadowTrafficStats.setTotalRxBytes(0)
        device.run(2_500)
        // 5 shl 20 is 5 × 1,048,576 = 5,242,880 bytes, so a jump of exactly five mebibytes between
        // two ticks is expected to read "5 MBs".
        ShadowTrafficStats.setTotalRxBytes(5 shl 20)
        device.run(2_500)
        assertEquals("5 MBs", device.text(R.id.txt_speed_down))
        // Closing the main screen ends it.
        val down = device.top!!.findViewById<TextView>(R.id.txt_speed_down)
        device.top!!.finish()
        // run pumps the device, which closes the finishing activity before its text is captured.
        device.run(500)
        val shown = down.text.toString()
        ShadowTrafficStats.setTotalRxBytes(9 shl 20)
        device.run(2_500)
        // Raising the count to 9 MiB and running another 2.5 s must leave the captured text
        // unchanged, showing the loop stopped with the screen.
        assertEquals(shown, down.text.toString())
    }

    @Test
    fun disconnectAsksFirstAndStopsTheTunnel() = ConfigServer().use {
        val device = Device()
        device.toMain()
        device.connect()
        device.click(R.id.btnConnecting)
        val ask: Dialog = ShadowDialog.getLatestDialog()
        ask.findViewById<android.view.View>(R.id.btn_cncl).performClick()
        // Sixteen seconds outlasts the 15 s connect limit, so the tunnel is seen to stay up after
        // a cancel.
        device.run(16_000)
        assertFalse(ask.isShowing)
        assertTrue(V2RayServiceManager.isRunning)

        device.click(R.id.btnConnecting)
        // Uses the dialog captured after the first tap, so this relies on the second tap showing
        // that same dialog instance again.
        ask.findViewById<android.view.View>(R.id.btn_dscnt).performClick()
        // run returns true once the button is back to its idle text within 16 s.
        assertTrue(device.run(16_000) { device.text(R.id.tap_to_connect) == device.app.getString(R.string.tap_to_connect) })
        assertFalse(V2RayServiceManager.isRunning)
        assertEquals(false, device.fragment.mainViewModel!!.isRunning.value)
    }

    @Test
    fun aTunnelThatDoesNotComeUpWithin15sResets() = ConfigServer().use {
        val device = Device()
        device.toMain()
        // Makes VpnService.Builder.establish return null, so the tunnel never comes up.
        TunnelShadow.up = false
        device.click(R.id.btnConnecting)
        // Waits up to 16 s, one second past the 15 s limit in the test name, for the failure
        // toast.
        assertTrue(device.run(16_000) { ShadowToast.getTextOfLatestToast() == device.app.getString(R.string.dont_con) })
        assertEquals(device.app.getString(R.string.tap_to_connect), device.text(R.id.tap_to_connect))
        assertEquals(0, device.opened(CheckConnectionActivity::class.java))
    }
}
