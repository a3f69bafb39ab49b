/*
 * Robolectric tests of server choice. The main screen's sheet and Server_Activity list servers
 * grouped by country, a tapped server is stored, selected and connected, an empty cache gives
 * empty sheets, and the city adapter colours pings by band.
 */
package com.solneria.appwe.Adapter

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solneria.appwe.Fragment.Main_Fragment
import com.solneria.appwe.Main.CheckConnectionActivity
import com.solneria.appwe.Main.MainActivity
import com.solneria.appwe.Model.Cities_Server_List_Pojo
import com.solneria.appwe.Model.api_model
import com.solneria.appwe.R
import com.solneria.appwe.Server.Server_Activity
import com.solneria.appwe.Utils.Constant
import com.solneria.appwe.ang.util.AngConfigManager
import com.solneria.appwe.click
import com.solneria.appwe.prefs
import com.solneria.appwe.toMain
import host.ConfigServer
import host.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    /**
     * Reads the name label of each laid-out country row, in list order.
     */
    private fun countries(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.countryName).text.toString() }

    /** Taps the server at row of the country at country in the list shown by the latest sheet. */
    private fun tapServer(device: Device, country: Int, row: Int): RecyclerView {
        // Gives the sheet time to show and its lists time to lay out before rows are looked up.
        device.run(500)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        val servers = list.getChildAt(country).findViewById<RecyclerView>(R.id.cities_list_recyclerView)
        // The tap target is the row's infoContainer view, not the row itself.
        servers.getChildAt(row).findViewById<View>(R.id.infoContainer).performClick()
        return list
    }

    @Test
    fun theSheetListsCountriesAndATapConnectsToTheServerTapped() = ConfigServer().use {
        val device = Device()
        device.toMain()
        device.click(R.id.ll_choose_server)
        val list = tapServer(device, 0, 1)
        // Countries keep the order in which they first appear, and each label carries its server
        // count; row 1 of country 0 is Germany's second server, Berlin 1.
        assertEquals(listOf("Germany (2)", "Netherlands (1)", "France (1)", "Japan (1)"), countries(list))
        // The tap stores the server under "jewelvpn_server_model" before any device time passes.
        assertEquals("Berlin 1", Constant.getBestServer_after_calculation_vray(device.prefs).v2ray_server_name)
        // Connecting then happens on its own within 15 s of device time, and the core is given the
        // link whose remark is the server's name.
        assertTrue(device.run(15_000) { device.top is CheckConnectionActivity })
        assertEquals("Berlin 1", AngConfigManager.selected!!.remarks)
    }

    @Test
    fun aTapInServerActivityClosesItAndTheMainScreenConnects() = ConfigServer().use {
        val device = Device()
        device.toMain()
        device.open(Intent(device.app, Server_Activity::class.java))
        // Country 1 is the Netherlands, whose only server is Amsterdam 1.
        tapServer(device, 1, 0)
        // Server_Activity finishes itself on the tap.
        assertTrue(device.top!!.isFinishing)
        assertTrue(device.run(15_000) { device.top is CheckConnectionActivity })
        assertEquals("Amsterdam 1", AngConfigManager.selected!!.remarks)
    }

    @Test
    fun withNoCachedListBothSheetsOpenEmpty() {
        val device = Device()
        // Without a ConfigServer nothing has been fetched, so no cached list exists.
        device.open(Intent(device.app, MainActivity::class.java))
        device.click(R.id.ll_choose_server)
        device.open(Intent(device.app, Server_Activity::class.java))
        device.run(500)
        // Both sheets, the main screen's and Server_Activity's, must be showing with no rows.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<RecyclerView>(R.id.recycler_view)?.childCount == 0 })
    }

    @Test
    fun serversAreGroupedByCountryAndPingsColouredByBand() {
        val servers = ArrayList(listOf("US" to "a", "DE" to "b", "US" to "c").map { (country, name) ->
            api_model().apply { v2ray_country_name = country; v2ray_server_name = name }
        })
        val groups = Main_Fragment().getCitiesList(servers).map { it.v2ray_country_name to it.citiesList.map { c -> c.v2ray_server_name } }
        // Groups follow first appearance, with US first despite DE between its servers, and keep
        // each country's servers in list order.
        assertEquals(listOf("US" to listOf("a", "c"), "DE" to listOf("b")), groups)
        assertEquals(groups, Server_Activity().getCitiesList(servers).map { it.v2ray_country_name to it.citiesList.map { c -> c.v2ray_server_name } })

        val device = Device()
        // A selected server is stored before the adapter is built, with the same city as every
        // row.
        Constant.storeValueToPreference(device.prefs, "jewelvpn_server_model", api_model().apply { v2ray_city = "Berlin" })
        // Values on either side of 300, 600 and 3000.
        val pings = listOf(300, 301, 599, 600, 2999, 3000)
        val adapter = Server_City_Adapter(device.app, ArrayList(pings.map { ping ->
            Cities_Server_List_Pojo().apply { ping_val = ping; v2ray_city = "Berlin"; v2ray_server_type = "0" }
        }), null)
        // Creates one holder per row and binds it at that position, then reads the ping label's
        // text colour.
        val colours = pings.indices.map { adapter.onCreateViewHolder(FrameLayout(device.app), it).apply { adapter.onBindViewHolder(this, it) }.ping_val.currentTextColor }
        val (green, secondary, error) = listOf(R.color.green, R.color.color_secondary, R.color.error_text).map { ContextCompat.getColor(device.app, it) }
        // 300 and below is green, 301 to 599 is the secondary colour, and 600 up to 3000 is the
        // error colour.
        assertEquals(listOf(green, secondary, secondary, error, error, error), colours)
    }
}
