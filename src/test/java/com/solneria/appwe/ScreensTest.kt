/*
 * Checks the main screen's side features and dialogs: the policy screen's links and one-time
 * start, the update dialog gated on a version code, the rating sheet, sharing, and the Telegram,
 * location and policy entries. The last test checks the booster and the location screen after a
 * real connect. Most tests open MainActivity directly with Device.open, skipping the launcher and
 * fetch; only that last test uses the config server. Opened links are compared through views(),
 * which lists the data of every ACTION_VIEW intent the app started, in order.
 */
package com.solneria.appwe

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.solneria.appwe.Main.MainActivity
import com.solneria.appwe.Main.MyLocationActivity
import com.solneria.appwe.Utils.Constant
import com.willy.ratingbar.BaseRatingBar
import host.ConfigServer
import host.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * The store link that both the five-star rating and sharing are expected to produce.
     */
    private val store = "http://play.google.com/store/apps/details?id=com.solneria.appwe"

    /**
     * Keeps start order and every view intent, so comparing whole lists also catches extra or
     * reordered launches.
     */
    private fun Device.views() = started.filter { it.action == Intent.ACTION_VIEW }.map { it.dataString }

    /**
     * Opens MainActivity directly, lets it settle for one second and returns it as the new top
     * activity.
     */
    private fun Device.main(): Activity {
        open(Intent(app, MainActivity::class.java))
        run(1_000)
        return top!!
    }

    @Test
    fun policyScreenOpensItsLinksAndStartSkipsItNextTime() {
        val device = Device()
        device.open(Intent(device.app, PoliceActivity::class.java))
        device.click(R.id.go_to_policy)
        device.click(R.id.terms)
        device.click(R.id.startapp)
        device.run(500)
        assertEquals(listOf("https://policy.example/privacy", "https://policy.example/terms"), device.views())
        // Read with a default of true, so the test fails unless starting wrote policyshow as
        // false.
        assertFalse(device.prefs.getBoolean("policyshow", true))
        assertTrue(device.top is MainActivity)
    }

    @Test
    fun theUpdateDialogShowsAboveVersion52AndForceUpdateClosesTheApp() {
        val device = Device()
        // Seeds the preference keys the update dialog reads its version, texts and link from.
        device.prefs.edit().putString("version_code", "52").putString("dialog_title", "New version")
            .putString("yes_btn_text", "Update").putString("no_btn_text", "Later").putString("link_path", "https://store.example/app").commit()
        device.main()
        // Code 52 shows no dialog, while 53 does below, so only a code above 52 triggers it.
        assertNull(ShadowDialog.getLatestDialog())

        device.prefs.edit().putString("version_code", "53").commit()
        device.main()
        val update = ShadowDialog.getLatestDialog()
        assertEquals("New version", update.findViewById<TextView>(R.id.textView14).text.toString())
        update.findViewById<View>(R.id.btn_now).performClick()
        device.run(100)
        assertEquals(listOf("https://store.example/app"), device.views())
        assertFalse(update.isShowing)
        // Updating opens the link and closes the dialog but leaves the main activity running.
        assertFalse(device.top!!.isFinishing)

        // With force_update set, tapping later must finish the main activity itself.
        device.prefs.edit().putBoolean("force_update", true).commit()
        val main = device.main()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_later).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun fiveStarsOpenTheStoreAndFewerThankTheUser() {
        val device = Device()
        device.main()
        // Rates three stars, then five. Only one store view is expected, so three stars must not
        // open the store. The latest toast must be the thank-you text.
        for (stars in listOf(3f, 5f)) {
            device.click(R.id.rating)
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<BaseRatingBar>(R.id.simpleRatingBar).rating = stars
            sheet.findViewById<View>(R.id.lyt_send).performClick()
            device.run(100)
            assertFalse(sheet.isShowing)
        }
        assertEquals(device.app.getString(R.string.tnk_rate), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(store), device.views())
        // The default of true makes a missing key fail, so rating must write false.
        assertFalse(device.prefs.getBoolean("rating", true))
    }

    @Test
    fun shareOffersTheStoreLinkAndCopiesIt() {
        val device = Device()
        device.main()
        device.click(R.id.share)
        device.run(100)
        // Sharing must start a chooser as its last intent; the share text sits inside its
        // EXTRA_INTENT.
        val chooser = device.started.last()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(device.app.getString(R.string.share_intro_text)) && text.endsWith(store))
        // Opens the chooser's first initial intent as an activity, which must copy the link to the
        // clipboard and confirm with a toast.
        device.open(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent)
        device.run(100)
        val clipboard = device.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(store, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(device.app.getString(R.string.link_copied_to_clipboard), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun telegramPolicyAndMyLocationOpen() {
        val device = Device()
        // The Telegram button is expected to open whatever link app_telegram holds.
        device.prefs.edit().putString("app_telegram", "https://t.me/solneria_vpn").commit()
        val main = device.main()
        main.findViewById<View>(R.id.telegram).performClick()
        main.findViewById<View>(R.id.ipinfo).performClick()
        device.run(500)
        assertEquals(listOf("https://t.me/solneria_vpn"), device.views())
        assertTrue(device.top is MyLocationActivity)
        // Without a connection, the location screen shows the connect-to-server hint where the IP
        // would be.
        assertEquals(device.app.getString(R.string.txt_connect_to_server), device.text(R.id.txt_ip))
        // Clicks go to the main activity held from before, although the location screen was opened
        // on top of it.
        main.findViewById<View>(R.id.policy).performClick()
        device.run(500)
        assertTrue(device.top is PoliceActivity)
    }

    @Test
    fun afterConnectingTheBoosterWaitsForTheRewardAndMyLocationShowsTheServer() = ConfigServer().use {
        val device = Device()
        device.toMain()
        device.connect()
        // The connect's interstitial gets no fill, so the rating sheet is offered.
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.simpleRatingBar) != null })
        // The booster button must become visible within 6 s of connecting.
        assertTrue(device.run(6_000) { device.top!!.findViewById<View>(R.id.boster).isShown })
        device.click(R.id.boster)
        val wait = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(wait.isShowing)
        // Runs just past ten seconds; by then the wait dialog must have closed even though no
        // reward ever arrived.
        device.run(10_100)
        assertFalse(wait.isShowing)

        device.click(R.id.ipinfo)
        device.run(500)
        val server = Constant.getBestServer_after_calculation_vray(device.prefs)
        assertEquals(server.v2ray_ip, device.text(R.id.txt_ip))
        // The place reads country, then city, comma-separated, from the same best server the
        // connection used.
        assertEquals("${server.v2ray_country_name}, ${server.v2ray_city}", device.text(R.id.txt_place))
    }
}
