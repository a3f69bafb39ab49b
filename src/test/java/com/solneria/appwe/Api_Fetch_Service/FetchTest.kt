/*
 * Robolectric tests of the splash fetch and Fetch_Service. They cover a full fetch that stores
 * settings, the server cache and a picked server; retry after a refused answer and while offline;
 * a settings section missing a key; the rule that type "1" servers are never picked; and the
 * service's JSON check and id hash.
 */
package com.solneria.appwe.Api_Fetch_Service

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.solneria.appwe.Main.MainActivity
import com.solneria.appwe.Model.Api
import com.solneria.appwe.Model.api_model
import com.solneria.appwe.PoliceActivity
import com.solneria.appwe.R
import com.solneria.appwe.Utils.Constant
import com.solneria.appwe.click
import com.solneria.appwe.opened
import com.solneria.appwe.prefs
import com.solneria.appwe.text
import host.ConfigServer
import host.Device
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class FetchTest {
    /**
     * The config JSON kept as a test resource, edited and fed straight to the service in one test.
     */
    private val data = ConfigServer::class.java.getResource("/config.json")!!.readText()

    /** The result of the latest fetch broadcast, null before there is one. */
    private fun Device.lastFetch(): () -> Boolean? {
        var fetched: Boolean? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without "data_fetched" reads as true.
                fetched = intent.getBooleanExtra("data_fetched", true)
            }
        }, IntentFilter("data_fetch_receiver"))
        return { fetched }
    }

    @Test
    fun splashFetchesTheConfigThenOpensPolicyAndMainOnASecondStart() = ConfigServer().use {
        val device = Device()
        device.launch()
        // The splash shows its version label as soon as it launches.
        assertEquals("Version  1.52", device.text(R.id.version))
        // Allows up to 30 s of device time for the fetch to finish and the policy screen to open.
        assertTrue(device.run(30_000) { device.top is PoliceActivity })
        val prefs = device.prefs
        // Settings from the config are stored as plain preference strings.
        assertEquals("https://t.me/solneria_vpn", prefs.getString("app_telegram", null))
        assertEquals("interstitial-unit", prefs.getString("admob_interstital_id", null))
        val cache = Gson().fromJson(prefs.getString("server_list_cache", null), Api::class.java)
        // The cache holds every server of the config, in its order.
        assertEquals(listOf("Frankfurt 1", "Berlin 1", "Amsterdam 1", "Paris VIP", "Tokyo VIP"), cache.map { it.v2ray_server_name })
        val picked = Constant.getBestServer_after_calculation_vray(prefs)
        // The picked server must match a cached one by both name and config.
        assertTrue(cache.any { it.v2ray_server_name == picked.v2ray_server_name && it.v2ray_config == picked.v2ray_config })

        // Accepting the policy opens MainActivity. The second launch skips the policy, so
        // MainActivity opens twice and PoliceActivity only once.
        device.click(R.id.startapp)
        device.launch()
        assertTrue(device.run(30_000) { device.opened(MainActivity::class.java) == 2 })
        assertEquals(1, device.opened(PoliceActivity::class.java))
    }

    @Test
    fun aRefusedAnswerShowsRetryAndRetryFetchesAgain() = ConfigServer(hash = { "0".repeat(32) }).use {
        val device = Device()
        device.launch()
        val retry = { device.top!!.findViewById<View>(R.id.retry_btn).isShown }
        assertTrue(device.run(30_000, retry))
        assertFalse(device.prefs.contains("server_list_cache"))
        // A failed fetch waits for the retry button.
        device.run(2_000)
        assertEquals(1, it.requests)
        device.click(R.id.retry_btn)
        // The tap hides the button at once. The second failure brings it back within 5 s and
        // counts a second Fetch_Service start.
        assertFalse(retry())
        assertTrue(device.run(5_000, retry))
        assertEquals(2, device.opened(Fetch_Service::class.java))
    }

    @Test
    fun offlineTheRetryFetchesAndTheSplashGoesOnOnce() = ConfigServer().use {
        val device = Device()
        // No active network at launch, so the splash offers retry.
        shadowOf(device.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Animations off, so the splash's logo takes none of the device's clock.
        ReflectionHelpers.callStaticMethod<Unit>(ValueAnimator::class.java, "setDurationScale", ClassParameter.from(Float::class.javaPrimitiveType, 0f))
        device.launch()
        device.click(R.id.retry_btn)
        device.run(100)
        // The device's clock stands while the fetch runs, so it ends within the 8 s splash.
        for (step in 1..1_000) {
            if (device.prefs.contains("jewelvpn_server_model")) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Once the server is stored, the policy screen follows within 1 s of device time.
        assertTrue(device.run(1_000) { device.top is PoliceActivity })
        device.run(12_000)
        // The extra 12 s must not bring a second fetch or a second policy screen.
        assertEquals(1, device.opened(Fetch_Service::class.java))
        assertEquals(1, device.opened(PoliceActivity::class.java))
    }

    @Test
    fun aSettingsSectionWithAKeyMissingStoresNothingAndFails() {
        val device = Device()
        val fetched = device.lastFetch()
        // The service is created but not started, and its fields are set by hand so
        // get_pre_static_data runs alone.
        val service = Robolectric.buildService(Fetch_Service::class.java).create().get()
        service.home_Activity_SP = device.prefs
        service.ovpn_array = ArrayList()
        val config = JSONObject(data)
        // Only "link_path" is removed from "auto_update_settings".
        config.getJSONObject("Settings").getJSONObject("auto_update_settings").remove("link_path")
        service.get_pre_static_data(config.toString())
        device.run(100)
        assertEquals(false, fetched())
        // The fetch reports failure, and no preference at all is written, not even the other
        // settings.
        assertTrue(device.prefs.all.isEmpty())
    }

    @Test
    fun premiumServersAreNeverPickedAndOnlyPremiumFails() {
        val device = Device()
        val service = Robolectric.buildService(Fetch_Service::class.java).create().get()
        service.home_Activity_SP = device.prefs
        // Eight servers, all on the loopback address so every ping stays local; only s6 has type
        // "0".
        service.ovpn_array = ArrayList((1..8).map { n ->
            api_model().apply { v2ray_server_name = "s$n"; v2ray_ip = "127.0.0.1"; v2ray_server_type = if (n == 6) "0" else "1" }
        })
        service.ping_ovpn(service.ovpn_array)
        // Allows up to 10 s of device time for the pick to be stored.
        assertTrue(device.run(10_000) { device.prefs.contains("jewelvpn_server_model") })
        assertEquals("s6", Constant.getBestServer_after_calculation_vray(device.prefs).v2ray_server_name)

        // With only premium servers there is nothing to pick, and the fetch fails.
        val fetched = device.lastFetch()
        service.ovpn_array.forEach { it.v2ray_server_type = "1" }
        service.ping_ovpn(service.ovpn_array)
        assertTrue(device.run(10_000) { fetched() != null })
        // false, not null: a failure broadcast was sent.
        assertEquals(false, fetched())
    }

    @Test
    fun jsonValidityAndHashedAndroidId() {
        val service = Fetch_Service()
        // Only an object or an array counts as JSON; a bare string or number does not.
        assertTrue(service.isJSONValid("{\"a\":1}"))
        assertTrue(service.isJSONValid("[1, 2]"))
        assertFalse(service.isJSONValid("\"text\""))
        assertFalse(service.isJSONValid("12"))
        // The id is hashed as lowercase hex MD5; these are the MD5 digests of "abc" and of the
        // empty string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Fetch_Service.getHashedAndroidId("abc"))
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Fetch_Service.getHashedAndroidId(""))
    }
}
