/*
 * Shows the cached server list in a bottom sheet, grouped by country. onCreate first opens the
 * private "DATA" preferences, because getAll__Servers_from_cache reads the JSON cache through
 * them. It then groups the parsed servers with getCitiesList and isExist and binds the groups to a
 * Free_Adapter in the dialog's RecyclerView. A tap on an item sends the local
 * "receiver_connection" broadcast with should_connect set to true and closes the activity. The
 * dialog is shown even when the cache yields nothing, and it is dismissed in onDestroy.
 */
package com.solneria.appwe.Server

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.content.SharedPreferences
import android.view.Window

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solneria.appwe.Adapter.Free_Adapter
import com.solneria.appwe.Model.Api
import com.solneria.appwe.Model.Cities_Server_List_Pojo
import com.solneria.appwe.Model.Parent_Server_Adapter
import com.solneria.appwe.Model.api_model
import com.solneria.appwe.R
import com.solneria.appwe.Utils.Constant
import com.solneria.appwe.ang.viewmodel.MainViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.usa_vpn.country_picker.Country
import com.usa_vpn.country_picker.Country_Flag_Picker
import com.usa_vpn.country_picker.OnSelectCountry

class Server_Activity : AppCompatActivity(), OnSelectCountry {
    /**
     * Built with setCancelable(false), so the back key and touches outside the sheet do not
     * dismiss it.
     */
    var dialogsercerlist: BottomSheetDialog? = null
    var server_preference: SharedPreferences? = null
    var apimodels: ArrayList<api_model>? = ArrayList<api_model>()
    var free_response_modelArrayList: ArrayList<api_model>? = null
    /**
     * Holds one entry per country and is filled once, in onCreate.
     */
    private var serversList: ArrayList<Parent_Server_Adapter> = ArrayList<Parent_Server_Adapter>()
    var recycler_free_server: RecyclerView? = null
    var freeCountries: Free_Adapter? = null
    var countryFlagPicker: Country_Flag_Picker? = null
    var mainViewModel: MainViewModel? = null

    /**
     * Returns null when the preferences are unset, when the key is missing, when the stored string
     * is empty or when parsing fails. Because the result of fromJson(json, Api) is assigned to
     * ArrayList<api_model>?, Api must be a subtype of that list.
     */
    fun getAll__Servers_from_cache(): ArrayList<api_model>? {
        var apiModel: ArrayList<api_model>? = null
        try {
            val gson = Gson()
            if (server_preference != null) {
                // If the key is absent, getString returns null and the !! throws. The catch block
                // below swallows that, so the method returns null.
                val json: String = server_preference!!.getString("server_list_cache", null)!!
                if (json != "") apiModel = gson.fromJson(json, Api::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return apiModel
    }

    // Groups the servers by country, each entry holding all servers of that country
    fun getCitiesList(countryList: ArrayList<api_model>?): ArrayList<Parent_Server_Adapter> {
        // Entries appear in the order in which each country is first seen in the input.
        val parentServerList: ArrayList<Parent_Server_Adapter> = ArrayList<Parent_Server_Adapter>()
        if (countryList != null && countryList.size > 0) {
            for (m in countryList) {
                // Example: for the input [A(us), B(de), C(us)], the result is a us entry with A's
                // fields and citiesList [A, C], then a de entry with B's fields and citiesList
                // [B]. Each group's own fields are copied from its first server.
                if (!isExist(parentServerList, m.v2ray_country_name)) {
                    val parentServerAdapter = Parent_Server_Adapter()
                    parentServerAdapter.id = m.id
                    parentServerAdapter.v2ray_server_name = m.v2ray_server_name
                    parentServerAdapter.v2ray_flag_name = m.v2ray_flag_name
                    parentServerAdapter.v2ray_country_name = m.v2ray_country_name
                    parentServerAdapter.v2ray_city = m.v2ray_city
                    parentServerAdapter.v2ray_config = m.v2ray_config
                    parentServerAdapter.v2ray_ip = m.v2ray_ip
                    parentServerAdapter.v2ray_server_type = m.v2ray_server_type
                    parentServerAdapter.ping_val = m.ping_val
                    parentServerAdapter.v2ray_server_status = m.v2ray_server_status

                    val citiesServerPojoArrayList: ArrayList<Cities_Server_List_Pojo> = ArrayList<Cities_Server_List_Pojo>()
                    var i = 0
                    val size = countryList.size
                    // This inner pass scans the whole list, including m itself, so every
                    // citiesList holds at least one server. The total cost grows with the square
                    // of the list size.
                    while ( i < size) {
                        if (m.v2ray_country_name == countryList[i].v2ray_country_name) {
                            val citiesServerPojo = Cities_Server_List_Pojo()
                            citiesServerPojo.id = countryList[i].id
                            citiesServerPojo.v2ray_server_name = countryList[i].v2ray_server_name
                            citiesServerPojo.v2ray_flag_name = countryList[i].v2ray_flag_name
                            citiesServerPojo.v2ray_country_name = countryList[i].v2ray_country_name
                            citiesServerPojo.v2ray_city = countryList[i].v2ray_city
                            citiesServerPojo.v2ray_config = countryList[i].v2ray_config
                            citiesServerPojo.v2ray_ip = countryList[i].v2ray_ip
                            citiesServerPojo.v2ray_server_type = countryList[i].v2ray_server_type
                            citiesServerPojo.ping_val = countryList[i].ping_val
                            citiesServerPojo.v2ray_server_status = countryList[i].v2ray_server_status
                            citiesServerPojoArrayList.add(citiesServerPojo)
                        }
                        i++
                    }

                    parentServerAdapter.citiesList = citiesServerPojoArrayList
                    parentServerList.add(parentServerAdapter)
                }
            }
        }
        return parentServerList
    }

    /**
     * Linear search by country name. == on String? makes a null name match an entry whose name is
     * also null, so servers without a country form one group.
     */
    fun isExist(arrayList: ArrayList<Parent_Server_Adapter>, item: String?): Boolean {
        var i = 0
        val size = arrayList.size
        while (i < size) {
            if (arrayList[i].v2ray_country_name == item) return true
            i++
        }
        return false
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be assigned before getAll__Servers_from_cache runs, because that method does
        // nothing when server_preference is null.
        server_preference = this@Server_Activity.getSharedPreferences("DATA", MODE_PRIVATE)
        // Both branches load the same layout, so the stored key does not change the screen.
        if (server_preference!!.contains("is_show_darkmode")) {
            setContentView(R.layout.server)
        } else {
            setContentView(R.layout.server)
        }

        Constant.set_status_bar(this@Server_Activity)
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mainViewModel!!.startListenBroadcast()
        dialogsercerlist = BottomSheetDialog(this, R.style.SheetDialog)
        // Window features must be requested before content is set, so this call comes before
        // setContentView on the dialog.
        dialogsercerlist!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialogsercerlist != null) {
            dialogsercerlist!!.setCancelable(false)
        }
        if (dialogsercerlist != null) {
            dialogsercerlist!!.setContentView(R.layout.dialog_server_list)
        }
        // The RecyclerView is looked up in the dialog's layout, not the activity's. This lookup
        // works only after the dialog's setContentView.
        recycler_free_server = dialogsercerlist?.findViewById<RecyclerView>(R.id.recycler_view)
        // The picker is handed to the adapter, and this activity is registered as its listener,
        // but onSelectCountry does nothing.
        countryFlagPicker = Country_Flag_Picker.Builder()
            .with(this)
            .listener(this)
            .build()

        free_response_modelArrayList = ArrayList()
        apimodels = getAll__Servers_from_cache()
        // When the cache is null or empty, no adapter is attached and the dialog below still opens
        // with an empty list.
        if (!apimodels.isNullOrEmpty()) {
            free_response_modelArrayList!!.clear()
            // Copies the cached list into a new list, which is then grouped by country.
            free_response_modelArrayList = ArrayList(apimodels!!)
            // The size check stops the groups from being rebuilt if onCreate runs again on the
            // same instance.
            if (serversList.size == 0) serversList = getCitiesList(free_response_modelArrayList)
            if (serversList.isNotEmpty() && apimodels!!.isNotEmpty()) {
                freeCountries = Free_Adapter(this@Server_Activity, serversList, countryFlagPicker)
                recycler_free_server!!.layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
               ViewCompat.setNestedScrollingEnabled(recycler_free_server!!, false)
                recycler_free_server!!.adapter = freeCountries
                // A tap stores the server; the main screen's receiver then connects to it.
                freeCountries!!.setOnItemClickListener {
                    // The broadcast goes only to receivers in this app's process. It is sent
                    // before finish, so it goes out before this screen closes.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("receiver_connection").putExtra("should_connect", true))
                    finish()
                }
            }
        }
        // Shown unconditionally, whether or not any servers were loaded.
        if (dialogsercerlist != null) dialogsercerlist!!.show()
    }

    override fun onSelectCountry(countryNames: Country) {
    }

    override fun onDestroy() {
        // The sheet is dismissed before super.onDestroy, so its window does not outlive the
        // activity.
        dialogsercerlist?.dismiss()
        super.onDestroy()
    }
}
