/*
 * Runs the main VPN screen: connecting, disconnecting, the server list, live traffic labels, the
 * connection timer, sharing, rating and several ad formats. A connect request reads the chosen
 * server from the "DATA" shared preferences through Constant.getBestServer_after_calculation_vray.
 * It then runs importClipboard, importBatchConfig, startvrayVpn and startV2Ray, whose 15-second
 * CountDownTimer watches MainViewModel.isRunning and either switches the UI to connected or rolls
 * everything back. Disconnecting goes through confirmDisconnect, and the VPN is stopped by delayed
 * handlers or ad callbacks. The class state is shared across all of these: the preferences, the
 * view fields, the `handlers` speed loop and the single held interstitial. onCreateView must run
 * before almost any other method, because they dereference the preferences and views with `!!`.
 */
package com.solneria.appwe.Fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.TrafficStats
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.model.KeyPath

import com.usa_vpn.country_picker.OnSelectCountry

import com.airbnb.lottie.LottieAnimationView
import com.solneria.appwe.Adapter.Free_Adapter
import com.solneria.appwe.AppConroller.AngApplication
import com.solneria.appwe.Main.CheckConnectionActivity
import com.solneria.appwe.Main.MyLocationActivity
import com.solneria.appwe.Model.Api
import com.solneria.appwe.Model.Cities_Server_List_Pojo
import com.solneria.appwe.Model.Parent_Server_Adapter
import com.solneria.appwe.Model.api_model
import com.solneria.appwe.PoliceActivity
import com.solneria.appwe.R
import com.solneria.appwe.Record_Time.Connection_Timer
import com.solneria.appwe.Utils.Constant
import com.solneria.appwe.Utils.CopyToClipboardActivity
import com.solneria.appwe.ang.extension.toast
import com.solneria.appwe.ang.service.V2RayServiceManager
import com.solneria.appwe.ang.util.AngConfigManager
import com.solneria.appwe.ang.util.Utils
import com.solneria.appwe.ang.viewmodel.MainViewModel
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.Rewarded
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.fyber.fairbid.ads.rewarded.RewardedListener
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.gson.Gson
import com.usa_vpn.country_picker.Country_Flag_Picker
import com.willy.ratingbar.BaseRatingBar

import java.io.FileOutputStream
import java.lang.reflect.Type
import java.util.ArrayList

import androidx.activity.result.contract.ActivityResultContracts

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.LottieProperty

/**
 * Implements OnSelectCountry only so that the flag pickers can be built with this fragment as
 * their listener; the callback body is empty.
 */
open class Main_Fragment : Fragment() , OnSelectCountry {
    var animtionmap: LottieAnimationView? = null
    var ll_choose_server: LinearLayoutCompat? = null
    var btnConnect: LottieAnimationView? = null
    var btnConnecting: LottieAnimationView? = null
    var policy: ImageView? = null
    var share: ImageView? = null
    var rating: ImageView? = null
    var ipinfo: ImageView? = null
    var telegram: ImageView? = null
    var txt_connecting_time: Chronometer? = null
    var txt_speed_down: TextView? = null
    var txt_speed_uplo: TextView? = null
    var templateView_home: TemplateView? = null
    var fastest_server_ip: TextView? = null
    var boster: LinearLayoutCompat? = null
    var fastest_server_country: TextView? = null
    var flag_icon: ImageView? = null
    var progressBar: ProgressBar? = null
    var activity_updated: FragmentActivity? = null
    var mainViewModel: MainViewModel? = null
    var countryName: com.usa_vpn.country_picker.Country? = null
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. It carries the repeating speed loop, and every
     * removeCallbacksAndMessages(null) on it cancels that loop.
     */
    var handlers = Handler()
    /**
     * Byte counters saved at the previous speed sample. Because they start at 0, the first sample
     * after the fragment is created shows the device's whole received and sent totals.
     */
    var mStartRX_home: Long = 0
    var mStartTX_home: Long = 0

    /**
     * Watchdog started by startV2Ray. It is cancelled either when the connection is seen as
     * running or when a new start replaces it.
     */
    var timer_connecting:CountDownTimer? = null

    /**
     * Holds an AdMob rewarded ad between its load and the moment it is shown. The full-screen
     * callback clears it once the ad appears.
     */
    private var mRewardedAd: RewardedAd? = null

    /**
     * Editor and preferences for the private "DATA" file, both set in onCreateView. Server data,
     * ad unit ids, the telegram link and the rating flag are all read from these keys.
     */
    var home_shared: SharedPreferences.Editor? = null
    var home_fragment_sp: SharedPreferences? = null

    var Dis_disconnect: AppCompatButton? = null
    var tap_to_connect: TextView? = null
    private var view_home: View? = null
    /**
     * The one interstitial kept at a time. Every load path overwrites it, and every show callback
     * clears it, so each loaded ad is shown at most once.
     */
    var home_interstitial: com.google.android.gms.ads.interstitial.InterstitialAd? = null
    var recycler_free_server: RecyclerView? = null
    var freeCountries: Free_Adapter? = null
    var dialogsercerlist: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    private var dialogSortBy: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    var dialograting: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    var countryFlagPicker_home: Country_Flag_Picker? = null
    var countryFlagPicker: Country_Flag_Picker? = null
    /**
     * Working copy of the cached server list, recreated each time the server sheet opens.
     */
    var free_response_modelArrayList: java.util.ArrayList<api_model>? = null
    var dialog_home_Activity: Dialog? = null
    var apimodels: ArrayList<api_model>? = java.util.ArrayList()
    /**
     * Servers grouped by country. The grouping is built only while this list is empty, so later
     * cache changes are not regrouped during the fragment's life.
     */
    private var serversList: ArrayList<Parent_Server_Adapter> = java.util.ArrayList()
    var packageName = "com.solneria.appwe"
    /**
     * Store listing link built from packageName. The share sheet, the copy-to-clipboard entry and
     * a five-star rating all use it.
     */
    private val URL = "http://play.google.com/store/apps/details?id=$packageName";
    /**
     * Registered as a field initializer so the launcher exists before the fragment starts. Only
     * RESULT_OK starts the service; if the user refuses, nothing runs, so the connect watchdog is
     * never started either.
     */
    private val requestVpnPermission: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            startV2Ray()
        }
    }

    /**
     * Reads the JSON under "server_list_cache" and parses it with Gson, using Api as the target
     * type. A missing key makes the `!!` throw, which is caught. That case, an empty string and
     * any parse error all return null, and callers treat null as no servers.
     */
    fun getAll__Servers_from_cache(): ArrayList<api_model>? {
        try {
            val gson = Gson()
            if (home_fragment_sp != null) {
                val serverListJson = home_fragment_sp!!.getString("server_list_cache", null)!!
                if (serverListJson != "") {
                    return gson.fromJson<ArrayList<api_model>>(serverListJson, Api::class.java as Type)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Groups a flat server list by v2ray_country_name. For each country seen for the first time,
     * it builds a parent copied from that first server. The parent's citiesList then gets every
     * server of the same country, the first included, in input order. Example: [A1, B1, A2] gives
     * [A{A1, A2}, B{B1}]. A null or empty input gives an empty list. The inner scan reruns over
     * the whole input for each new country.
     */
    fun getCitiesList(countryList: ArrayList<api_model>?): java.util.ArrayList<Parent_Server_Adapter> {
        val list = java.util.ArrayList<Parent_Server_Adapter>()
        if (countryList != null && countryList.size > 0) {
            for (obj in countryList) {
                // isExist uses Kotlin equality, so entries whose country name is null are grouped
                // together as one country.
                if (!isExist(list, obj.v2ray_country_name)) {
                    val model = Parent_Server_Adapter()
                    model.id = obj.id
                    model.v2ray_server_name = obj.v2ray_server_name
                    model.v2ray_flag_name = obj.v2ray_flag_name
                    model.v2ray_country_name = obj.v2ray_country_name
                    model.v2ray_city = obj.v2ray_city
                    model.v2ray_config = obj.v2ray_config
                    model.v2ray_ip = obj.v2ray_ip
                    model.v2ray_server_type = obj.v2ray_server_type
                    model.ping_val = obj.ping_val
                    model.v2ray_server_status = obj.v2ray_server_status
                    // Every server of the same country becomes a city entry
                    val citiesList = java.util.ArrayList<Cities_Server_List_Pojo>()
                    for (i in countryList.indices) {
                        if (obj.v2ray_country_name == countryList[i].v2ray_country_name) {
                            val cities_api_model = Cities_Server_List_Pojo()
                            cities_api_model.id = countryList[i].id
                            cities_api_model.v2ray_server_name = countryList[i].v2ray_server_name
                            cities_api_model.v2ray_flag_name = countryList[i].v2ray_flag_name
                            cities_api_model.v2ray_country_name = countryList[i].v2ray_country_name
                            cities_api_model.v2ray_city = countryList[i].v2ray_city
                            cities_api_model.v2ray_config = countryList[i].v2ray_config
                            cities_api_model.v2ray_ip = countryList[i].v2ray_ip
                            cities_api_model.v2ray_server_type = countryList[i].v2ray_server_type
                            cities_api_model.ping_val = countryList[i].ping_val
                            cities_api_model.v2ray_server_status = countryList[i].v2ray_server_status
                            citiesList.add(cities_api_model)
                        }
                    }

                    model.citiesList = citiesList
                    list.add(model)
                }
            }
        }
        return list
    }

    /**
     * The receiver is registered in onStart and removed here, and the traffic loop is stopped.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver_connection);
        handlers.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * After a 500 ms delay, repaints the screen to match MainViewModel.isRunning. When running, it
     * resumes the timer display from the timer service and restarts the speed loop. It then shows
     * the connected label with the server IP, the country and a flag. When not running, it shows
     * the tap-to-connect state and stops the speed loop and the timer service.
     */
    override fun onResume() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (mainViewModel!!.isRunning.value == true) {
                show_timer_value()
                show_download_upload()
                // The delayed runnable already runs on the main looper, so runOnUiThread here
                // executes the block at once rather than queueing it.
                requireActivity().runOnUiThread(Runnable {
                    tap_to_connect!!.text = requireActivity().getString(R.string.state_connected);
                    tap_to_connect!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.green))
                    btnConnecting!!.setAnimation(R.raw.connect);
                    fastest_server_ip!!.visibility = View.VISIBLE
                    fastest_server_ip!!.text =  Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_ip
                    fastest_server_country!!.text = Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_country_name
                    val FastestServerCountry = Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_country_name
                    // The flag falls back to flag_us both when the stored country name is empty
                    // and when the picker finds no country with that name.
                    if (FastestServerCountry.length > 0) {
                        // Country Names
                        countryFlagPicker_home = Country_Flag_Picker.Builder().with(requireActivity()).listener(this).build()
                        countryName = countryFlagPicker_home!!.getCountryByName(FastestServerCountry)
                        if (countryName != null) {
                            flag_icon!!.setImageBitmap(
                                Constant.decodeSampledBitmapFromResource(requireActivity().resources, countryName!!.getFlag(), 50, 50)
                            )
                        } else {
                            flag_icon!!.setImageResource(R.drawable.flag_us)
                        }
                    } else {
                        flag_icon!!.setImageResource(R.drawable.flag_us)
                    }
                })

            } else {
                tap_to_connect!!.text = AngApplication.mContext!!.getString(R.string.tap_to_connect);
                tap_to_connect!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_text))
                requireActivity().runOnUiThread(Runnable{
                    btnConnecting!!.setAnimation(R.raw.connecting);
                    fastest_server_ip!!.visibility = View.GONE
                    flag_icon!!.setImageResource(R.drawable.ic_flag_default)

                })
                // stop_timer calls requireActivity, which throws if the fragment has been detached
                // during the 500 ms delay. That exception is swallowed here.
                try {
                    handlers.removeCallbacksAndMessages(null)
                    stop_timer()
                } catch (e: Exception) {

                }
            }
        }, 500)
        super.onResume()
    }

    override fun onSelectCountry(country: com.usa_vpn.country_picker.Country) {

    }

    /**
     * Listens for the local action "receiver_connection". The receiver is unregistered in
     * onDestroy rather than in onStop.
     */
    override fun onStart() {
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            receiver_connection, IntentFilter("receiver_connection")
        );
        super.onStart()
    }

    /**
     * Reacts only when Constant.IS_RUN is set, the fragment is added and the intent carries
     * should_connect=true. IS_RUN is cleared at the end in every case, so each arming of the flag
     * is used up by the first broadcast, even one that was ignored.
     */
    var receiver_connection: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            val should_connect = intent.getBooleanExtra("should_connect", false)
            if (Constant.IS_RUN && isAdded) {
                if (should_connect) {
                    val best_server_after_calculation = Constant.getBestServer_after_calculation_vray(home_fragment_sp)
                    if (best_server_after_calculation == null) {
                        Toast.makeText(requireActivity(), getString(R.string.txt_connect_to_server), Toast.LENGTH_LONG).show()
                    } else {
                        val connectspecifi = Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_server_type
                        // Any type string containing the character "1" is refused. For example,
                        // "0" connects, while "1" and "12" both show the free-server toast.
                        if (!connectspecifi.contains("1")) {
                            if (mainViewModel!!.isRunning.value == true) {
                                stopv2ray_Vpn()
                            }
                            // The import, and with it the new service start, runs half a second
                            // after the stop request, on the main looper.
                            val handler = Handler(Looper.getMainLooper());
                            handler.postDelayed({
                                importClipboard()
                            }, 500);
                        } else {
                            Toast.makeText(AngApplication.mContext!!, "Connect with a free server", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
            Constant.IS_RUN = false
        }
    }

    /**
     * Starts a self-reposting loop on `handlers` that updates the speed labels every 2.5 s. Each
     * call replaces the running loop. Only `handlers.removeCallbacksAndMessages(null)` stops it.
     */
    open fun show_download_upload() {
        try {
            handlers.removeCallbacksAndMessages(null)
            handlers.postDelayed(object : Runnable {
                @SuppressLint("SetTextI18n")
                override fun run() {
                    run {
                        // Each tick shows the bytes moved since the previous tick, which is every
                        // 2.5 s, not per second. Each unit threshold overwrites the label, so the
                        // largest unit reached wins. For example, 3,500,000 bytes gives 3417 KB,
                        // then 3 MB, and the label reads "3 MBs". The integer division drops the
                        // fractions.
                        val total_RX = TrafficStats.getTotalRxBytes()
                        val speed_RX = TrafficStats.getTotalRxBytes() - mStartRX_home
                        txt_speed_down!!.setText("" + speed_RX + " bytes")
                        if (speed_RX >= 1024) {
                            val KB_speed_RX = speed_RX / 1024
                            txt_speed_down!!.setText("" + KB_speed_RX + " KBs")
                            if (KB_speed_RX >= 1024) {
                                val MB_speed_RX = KB_speed_RX / 1024
                                txt_speed_down!!.setText("" + MB_speed_RX + " MBs")
                                if (MB_speed_RX >= 1024) {
                                    val GB_speed_RX = MB_speed_RX / 1024
                                    txt_speed_down!!.setText("" + GB_speed_RX + " GBs")
                                }
                            }
                        }
                        // The baseline is the first counter read of this tick, while the shown
                        // difference used a second read.
                        mStartRX_home = total_RX
                    }
                    run {
                        val total_TX: Long = TrafficStats.getTotalTxBytes()
                        val speed_TX: Long = TrafficStats.getTotalTxBytes() - mStartTX_home
                        txt_speed_uplo!!.setText("" + speed_TX + " bytes")
                        if (speed_TX >= 1024) {
                            val KB_speed_TX = speed_TX / 1024
                            txt_speed_uplo!!.setText("" + KB_speed_TX + " KBs")
                            if (KB_speed_TX >= 1024) {
                                val MB_speed_TX = KB_speed_TX / 1024
                                txt_speed_uplo!!.setText("" + MB_speed_TX + " MBs")
                                if (MB_speed_TX >= 1024) {
                                    val GB_speed_TX = MB_speed_TX / 1024
                                    txt_speed_uplo!!.setText("" + GB_speed_TX + " GBs")
                                }
                            }
                        }
                        mStartTX_home = total_TX
                    }
                    // The runnable reposts itself, so the loop lasts until something clears
                    // `handlers`.
                    handlers.postDelayed(this, 2500)
                }
            }, 2500)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun stopv2ray_Vpn() {
        boster?.visibility = View.GONE
        btnConnecting!!.visibility = View.VISIBLE
        btnConnect!!.visibility = View.GONE
        val isRunning = mainViewModel?.isRunning?.value == true
        if (isRunning){
            Utils.stopVService(AngApplication.mContext!!);
        }

        ProgressDialogManager.dismissProgressDialog()
    }

    /**
     * A nested object, so a single instance is shared by every fragment instance. Showing a new
     * dialog first dismisses the one it holds, so at most one of its dialogs is open at a time.
     */
    object ProgressDialogManager {
        private var progressDialog: ProgressDialog? = null
        /**
         * Tracks only calls made through this object; a dialog closed some other way leaves the
         * flag true.
         */
        private var isProgressDialogShowing = false

        fun showProgressDialog(context: Context, message: String) {
            progressDialog?.dismiss()
            progressDialog = ProgressDialog(context)
            progressDialog?.setMessage(message)
            progressDialog?.setCancelable(false)
            progressDialog?.show()
            isProgressDialogShowing = true
        }

        fun dismissProgressDialog() {
            progressDialog?.dismiss()
            isProgressDialogShowing = false
        }

        fun isProgressDialogShowing(): Boolean {
            return isProgressDialogShowing
        }
    }

    /**
     * Builds the "checking" bottom sheet and fills it with the server IP. A non-null dialogSortBy
     * is what lets startvpn dismiss it and start the timer. The interstitial load below calls
     * startvpn whether it succeeds or fails. When an interstitial is already held, nothing here
     * leads to startvpn.
     */
    private fun dialogsearch() {
        dialogSortBy = context?.let { com.google.android.material.bottomsheet.BottomSheetDialog(it, R.style.SheetDialog) }
        dialogSortBy?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogSortBy?.setCancelable(false)
        dialogSortBy?.setContentView(R.layout.dialog_checking)
        tap_to_connect!!.text = requireActivity().getString(R.string.checking)
        val txt_ip: TextView? = dialogSortBy?.findViewById(R.id.checkip)
        txt_ip?.text = Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_ip
        if (mainViewModel!!.isRunning.value == true && home_interstitial == null) {
            load_intersetial_admob();
        }
    }

    /**
     * Sends an ACTION_VIEW intent for the given text without first checking that any app can
     * handle it.
     */
    fun openUrl(url: String) {
        val browserIntent = Intent("android.intent.action.VIEW")
        browserIntent.setData(Uri.parse(url))
        startActivity(browserIntent)
    }

    /**
     * Opens the server list. With no readable cache the sheet opens empty.
     */
    fun dialogservers() {
        // ViewModelProvider(this) returns the view model already created for this fragment in
        // onCreateView, and startListenBroadcast is called on it again.
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mainViewModel!!.startListenBroadcast()
        dialogsercerlist = this.context?.let { com.google.android.material.bottomsheet.BottomSheetDialog(it, R.style.SheetDialog) }
        dialogsercerlist?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogsercerlist?.setCancelable(true)
        dialogsercerlist?.setContentView(R.layout.dialog_server_list)
        // find viewholders
        recycler_free_server = dialogsercerlist?.findViewById(R.id.recycler_view)
        countryFlagPicker = context?.let { Country_Flag_Picker.Builder().with(it).listener(this).build() }
        free_response_modelArrayList = java.util.ArrayList()
        // The cache is read again on every opening. If it is null or empty, none of the list setup
        // runs and the sheet opens with an empty recycler.
        apimodels = getAll__Servers_from_cache()
        if (!apimodels.isNullOrEmpty()) {
            free_response_modelArrayList!!.clear()
            free_response_modelArrayList = java.util.ArrayList(apimodels!!)
            if (serversList.size == 0) {
                serversList = getCitiesList(free_response_modelArrayList)
            }
            if (!serversList.isEmpty() && !apimodels!!.isEmpty()) {
                freeCountries = Free_Adapter(context, serversList, countryFlagPicker)
                recycler_free_server!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                ViewCompat.setNestedScrollingEnabled(recycler_free_server!!, true)
                recycler_free_server!!.adapter = freeCountries

                // The click handler ignores which row was tapped. It connects to whatever
                // Constant.getBestServer_after_calculation_vray returns from preferences at that
                // moment. It uses the same "contains 1" type rule as the connect button.
                freeCountries!!.setOnItemClickListener {
                    stop_timer()
                    dialogsercerlist?.dismiss()
                    btnConnecting!!.visibility = View.GONE
                    btnConnect!!.visibility = View.VISIBLE
                    btnConnect!!.setAnimation(R.raw.connect);
                    btnConnect!!.playAnimation();
                    tap_to_connect!!.text = requireActivity().getString(R.string.state_connecting)
                    val vPNServer = Constant.getBestServer_after_calculation_vray(home_fragment_sp)
                    val connectspecifi = vPNServer.v2ray_server_type
                    if (!connectspecifi.contains("1")) {
                        importClipboard()
                    } else {
                        Toast.makeText(AngApplication.mContext!!, "Connect with a free server", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        dialogsercerlist?.show()
    }

    /**
     * Writes the marker file, starts the V2Ray service and replaces any previous watchdog. The
     * worker thread only schedules the idle repaint, through updateTime's MainScope launch. The
     * watchdog then checks isRunning once a second for up to 15 s.
     */
    fun startV2Ray() {
        writeConn()
        V2RayServiceManager.startV2Ray(AngApplication.mContext!!)
        if (timer_connecting!=null){
            timer_connecting?.cancel();
        }
        Thread {
            updateTime(false)
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }.start()
        // Give the connection 15 seconds to come up
        timer_connecting = object : CountDownTimer(15000, 1000) {

            @RequiresApi(24)
            override fun onTick(millisUntilFinished: Long) {
                // The first tick that sees the service running cancels the watchdog, so onFinish
                // does not run. For example, a connection that comes up at 3.2 s is picked up by
                // the tick at about 4 s. It then shows the connected state, starts the speed loop
                // and opens CheckConnectionActivity. It schedules the booster for 5 s later and
                // builds the checking sheet.
                if (mainViewModel!!.isRunning.value == true && timer_connecting!= null) {
                    timer_connecting!!.cancel();
                    tap_to_connect!!.text = AngApplication.mContext!!.getString(R.string.connected)
                    show_download_upload()
                    show_icons(mainViewModel!!.isRunning.value == true)

                    val intent = Intent(requireActivity(), CheckConnectionActivity::class.java)
                    startActivity(intent)
                    showBoosterLater();
                    // Search dlg.
                    dialogsearch()
                }
            }

            // Runs only if no tick saw the service running within 15 s. It stops the loop, the
            // timer and the service, resets the label in orange, and shows the failure toast.
            override fun onFinish() {
                try {
                    handlers.removeCallbacksAndMessages(null)
                    stop_timer()
                } catch (e: Exception) {

                }
                tap_to_connect!!.setText(AngApplication.mContext!!.getString(R.string.tap_to_connect));
                tap_to_connect!!.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.fab_orange_light)
                )
                stopv2ray_Vpn()
                Toast.makeText(AngApplication.mContext!!, getString(R.string.dont_con), Toast.LENGTH_LONG).show()
            }

        }.start()
    }

    @RequiresApi(24)
    private fun showBoosterLater() {
    object : CountDownTimer(5000, 5000) {

        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            boster()
            Dis_disconnect?.text = getString(R.string.Disconnected)
            enableDisconnect();
        }

    }.start()
}

@RequiresApi(24)
@SuppressLint("SuspiciousIndentation")
private fun confirmDisconnect() {
    load_intersetial_admob_cancel();
    if (!isAdded) return
    if (dialog_home_Activity == null) {
        dialog_home_Activity = Dialog(requireActivity())
        dialog_home_Activity!!.setContentView(R.layout.alert_disconnect)
        val width_dialog = LinearLayout.LayoutParams.MATCH_PARENT
        val height_dialog = LinearLayout.LayoutParams.WRAP_CONTENT
        dialog_home_Activity!!.window!!.setLayout(width_dialog, height_dialog)
    }
    // search dialog  viewholders
    progressBar = dialog_home_Activity!!.findViewById(R.id.progressBar)
    val btn_disconnection: Button = dialog_home_Activity!!.findViewById(R.id.btn_dscnt)
    // Cancel dialog
    val btn_cncl: AppCompatButton = dialog_home_Activity!!.findViewById(R.id.btn_cncl)
    btn_disconnection.isEnabled = true
    var shouldExecuteStopVPN = true
    // Tapping disconnect opens the shared progress dialog and requests the disconnect
    // interstitial. It shows any interstitial already held and closes the dialog. The stop below
    // runs 15 s later, unless one of the ad callbacks stops the VPN earlier. Either way,
    // stopv2ray_Vpn also dismisses the progress dialog.
    btn_disconnection.setOnClickListener { view: View? ->
        ProgressDialogManager.showProgressDialog(requireContext(), getString(R.string.disconnecting))
        requestDisconnectInterstitial();
        show_intersetial()
        dialog_home_Activity!!.dismiss()
        shouldExecuteStopVPN = false
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            if (shouldExecuteStopVPN) {
                stopv2ray_Vpn()
            } else {
                stopv2ray_Vpn()
                btnConnecting!!.visibility = View.VISIBLE
                btnConnect!!.visibility = View.GONE
                tap_to_connect!!.text = AngApplication.mContext!!.getString(R.string.tap_to_connect)
                tap_to_connect!!.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.red_text)
                )
                handlers.removeCallbacksAndMessages(null)
                stop_timer()
            }
        }, 15000)
    }
    btn_cncl.setOnClickListener { view: View? -> dialog_home_Activity!!.dismiss() }
    dialog_home_Activity!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    dialog_home_Activity!!.setCancelable(false)
    dialog_home_Activity!!.show()
}
    private fun enableDisconnect() {
        Dis_disconnect?.isEnabled = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentActivity) {
            activity_updated = context
        }
    }

    @RequiresApi(24)
    @SuppressLint("SuspiciousIndentation")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view_home = inflater.inflate(R.layout.fragment_main, container, false)
        home_fragment_sp = requireActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE)
        home_shared = home_fragment_sp!!.edit()
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        mainViewModel!!.startListenBroadcast()

        tap_to_connect = view_home!!.findViewById(R.id.tap_to_connect)
        txt_connecting_time = view_home!!.findViewById(R.id.txt_connecting_time)
        txt_connecting_time!!.text = "00:00:00"
        txt_speed_down = view_home!!.findViewById(R.id.txt_speed_down)
        txt_speed_uplo = view_home!!.findViewById(R.id.txt_speed_uplo)
        templateView_home = view_home!!.findViewById(R.id.banner)
        btnConnect = view_home!!.findViewById(R.id.btnConnect)
        btnConnecting = view_home!!.findViewById(R.id.btnConnecting);
        animtionmap= view_home!!.findViewById(R.id.animtionmap);
        telegram = view_home!!.findViewById(R.id.telegram)
        policy = view_home!!.findViewById(R.id.policy)
        rating = view_home!!.findViewById(R.id.rating)

        ipinfo = view_home!!.findViewById(R.id.ipinfo)
        share = view_home!!.findViewById(R.id.share)
        ll_choose_server = view_home!!.findViewById(R.id.ll_choose_server)
        // Native Admob
        showNativeAd()
        fastest_server_ip = view_home!!.findViewById(R.id.fastest_server_ip)
        fastest_server_country = view_home!!.findViewById(R.id.fastest_server_country)
        flag_icon = view_home!!.findViewById(R.id.flag_icon)
        boster = view_home!!.findViewById(R.id.boster)
        // Handle Connect and disconnect button click
        btnConnecting!!.setOnClickListener(View.OnClickListener {
            if (mainViewModel!!.isRunning.value == true) {
                confirmDisconnect()
            } else {
                btnConnecting!!.visibility = View.GONE
                btnConnect!!.visibility = View.VISIBLE
                btnConnect!!.playAnimation();
                animtionmap!!.playAnimation();
                val blinkanimation: Animation = AlphaAnimation(1.0f, 0.0f)        // Change "0.0f" for the target alpha level
                blinkanimation.setDuration(250)                                    // duration - a quarter of a second
                blinkanimation.setInterpolator(LinearInterpolator())               // do not alter animation rate
                blinkanimation.repeatMode = Animation.REVERSE                      // Reverse animation at the end so the button will fade back in
                blinkanimation.repeatCount = Animation.INFINITE                    // infinite loop
                val message = requireActivity().getString(R.string.state_connecting)
                tap_to_connect?.text = message
                tap_to_connect?.startAnimation(blinkanimation)
                // The Handler is created on the main thread inside a click listener, so the blink
                // is cleared on the main looper after 3 s.
                Handler().postDelayed(Runnable { tap_to_connect?.clearAnimation() }, 3000)
                val vPNServer = Constant.getBestServer_after_calculation_vray(home_fragment_sp)
                val connectspecifi = vPNServer.v2ray_server_type
                if (!connectspecifi.contains("1")) {
                    importClipboard()
                } else {
                    Toast.makeText(AngApplication.mContext!!, "Connect with a free server", Toast.LENGTH_LONG).show()
                }
            }
        })
        telegram!!.setOnClickListener(View.OnClickListener {
            // The link comes from the "app_telegram" preference, with an empty string when the key
            // is missing.
            val sp_var = home_fragment_sp!!.getString("app_telegram", "")
            openUrl(sp_var!!)
        })
        rating!!.setOnClickListener(View.OnClickListener {
            setRating()
        })
        ipinfo!!.setOnClickListener(View.OnClickListener {
            val intent2 = Intent(requireActivity(), MyLocationActivity::class.java)
            startActivity(intent2)
            loadAndShowInterstitial();
        })
        policy!!.setOnClickListener(View.OnClickListener {
            val intent2 = Intent(requireActivity(), PoliceActivity::class.java)
            startActivity(intent2)
        })
        share!!.setOnClickListener(View.OnClickListener {
            share()
        })
        // The interstitial is loaded and shown whenever it arrives, which may be after the server
        // sheet has already opened.
        ll_choose_server!!.setOnClickListener(View.OnClickListener {
            loadAndShowInterstitial();
            dialogservers()
        })
        return view_home
    }

    /**
     * Sends the share text through the system chooser, with an extra first entry that copies the
     * store link to the clipboard.
     */
    fun share() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        // Extra chooser entry that copies the store link to the clipboard
        val copyToClipboardIntent = CopyToClipboardActivity.createCopyToClipboardIntent(requireActivity(), URL)

        val chooser = Intent.createChooser(shareIntent, null)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(copyToClipboardIntent))
        startActivity(chooser)
    }

    /**
     * A getter, so the text is rebuilt on each read, and getString needs the fragment to be
     * attached. trimIndent leaves exactly two lines: the intro text, then the link.
     */
    val shareText: String
        get() = """
            ${getString(R.string.share_intro_text)}
            $URL
            """.trimIndent()

    /**
     * The rating bar's listener stores the latest value in `rate`, which starts at 0. Only exactly
     * 5 opens the store listing and sets "rating" to false, which stops load_intersetial_admob's
     * failure path from offering this sheet again. Any other value, such as 4.5 or no touch at
     * all, just shows the thanks toast.
     */
    fun setRating() {
        var rate = 0f
        dialograting = context?.let { com.google.android.material.bottomsheet.BottomSheetDialog(it, R.style.SheetDialog) }
        dialograting?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialograting?.setContentView(R.layout.layout_rating)
        dialograting?.setCancelable(true)
        val simpleRatingBar: BaseRatingBar? = dialograting?.findViewById(R.id.simpleRatingBar)
        val send_data: LinearLayout? = dialograting?.findViewById(R.id.lyt_send)
        val exit: ImageView? = dialograting?.findViewById(R.id.closerating)
        simpleRatingBar?.setOnRatingChangeListener { ratingBar, rating, fromUser -> rate = rating }
        send_data?.setOnClickListener(View.OnClickListener {
            if (rate == 5f) {
                openUrl(URL)
                home_shared?.putBoolean("rating", false)
                home_shared?.apply()
            } else {
                Toast.makeText(context, getString(R.string.tnk_rate), Toast.LENGTH_SHORT).show()
            }
            dialograting?.dismiss()
        })
        exit?.setOnClickListener(View.OnClickListener { dialograting?.dismiss() })
        dialograting?.show()
    }

    /**
     * A linear scan that returns true as soon as a parent with the same country name is found; two
     * nulls count as a match.
     */
    fun isExist(arrayList: ArrayList<Parent_Server_Adapter>, str: String?): Boolean {
        var i = 0
        while (i < arrayList.size) {
            if (arrayList[i].v2ray_country_name != str) {
                i++
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Loads an AdMob rewarded ad using the "admob_rewardads" preference and shows it as soon as it
     * loads. A failed load calls this method again at once, so it keeps retrying for as long as
     * loads fail. The reward callback takes no action.
     */
    open fun Admob_Reward() {
        val adRequest = AdRequest.Builder().build()
        val sp_var = home_fragment_sp!!.getString("admob_rewardads", "")
        RewardedAd.load(
            AngApplication.mContext!!, sp_var!!, adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mRewardedAd = null
                    Admob_Reward()
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    mRewardedAd = rewardedAd
                    Toast.makeText(context, getString(R.string.show_ads), Toast.LENGTH_LONG).show()
                    mRewardedAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {

                        override fun onAdShowedFullScreenContent() {
                            mRewardedAd = null
                        }
                    })
                    mRewardedAd?.show(requireActivity()) { rewardItem: RewardItem ->
                        // The reward itself is not used
                    }
                }
            })
    }

    fun requestRewarded() {
        // Configure AutoRequesting
        Rewarded.disableAutoRequesting("YOUR_FAIRBID_REWARDED_PLACEMENT_ID")
        // Auto requesting is turned off, so this explicit request is the only one. onUnavailable
        // calls requestRewarded again to retry.
        Rewarded.request("YOUR_FAIRBID_REWARDED_PLACEMENT_ID");
        // setRewardedListener is called again on every request, including the retries made from
        // onUnavailable.
        Rewarded.setRewardedListener(object : RewardedListener {

            // Shows the ad one second after it becomes available, using a Handler bound to the
            // calling thread's looper.
            override fun onAvailable(placementId: String) {
                if (Rewarded.isAvailable(placementId)) {
                    val handler = Handler()
                    val delay: Long = 1000 // === 1 seconds ===
                    val runnable = Runnable {
                        Rewarded.show(placementId, requireActivity())
                    }
                    handler.postDelayed(runnable, delay)
                }
            }

            override fun onClick(placementId: String) {

            }
            // The toast is shown whether or not userRewarded is true.
            override fun onCompletion(placementId: String, userRewarded: Boolean) {
                Toast.makeText(context, SpannableString(getString(R.string.x2_connect)), Toast.LENGTH_LONG).show()
            }

            override fun onHide(placementId: String) {
                boster?.visibility = View.GONE
            }

            override fun onRequestStart(placementId: String, requestId: String) {
            }

            override fun onShow(placementId: String, impressionData: ImpressionData) {
                Toast.makeText(context, getString(R.string.show_ads), Toast.LENGTH_LONG).show()
                boster?.visibility = View.GONE
            }

            override fun onShowFailure(placementId: String, impressionData: ImpressionData) {

            }

            override fun onUnavailable(placementId: String) {
                requestRewarded();
            }

        })

    }

    /**
     * Requests the disconnect interstitial and sets its listener. The ad callbacks are where the
     * VPN actually gets stopped: 10 s after a click, at once when the ad is hidden, and 15 s after
     * it is shown. When no ad is available, the method calls itself again to request another.
     */
    private fun requestDisconnectInterstitial() {
        Interstitial.request("YOUR_FAIRBID_INTERSTITIAL_PLACEMENT_ID")
        Interstitial.disableAutoRequesting("YOUR_FAIRBID_INTERSTITIAL_PLACEMENT_ID")
        Interstitial.setInterstitialListener(object : InterstitialListener {

            // Shows the ad two seconds after it becomes available.
            override fun onAvailable(placementId: String) {
                if (Interstitial.isAvailable("YOUR_FAIRBID_INTERSTITIAL_PLACEMENT_ID")) {
                    Handler().postDelayed({
                        Interstitial.show("YOUR_FAIRBID_INTERSTITIAL_PLACEMENT_ID", requireActivity())
                    }, 2000)
                }
            }

            override fun onClick(placementId: String) {
                Handler(Looper.getMainLooper()).postDelayed({
                    stopv2ray_Vpn()
                    btnConnecting!!.visibility = View.VISIBLE
                    btnConnect!!.visibility = View.GONE
                    tap_to_connect!!.text = AngApplication.mContext!!.getString(R.string.tap_to_connect)
                    tap_to_connect!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_text))
                    handlers.removeCallbacksAndMessages(null)
                    stop_timer()
                    show_icons(mainViewModel!!.isRunning.value == true)
                }, 10000)
            }

            // Closing the ad stops the VPN and resets the UI right away. The icons are repainted
            // half a second later, after isRunning has had time to change.
            override fun onHide(placementId: String) {
                stopv2ray_Vpn()
                btnConnecting!!.visibility = View.VISIBLE
                btnConnect!!.visibility = View.GONE
                tap_to_connect!!.text = AngApplication.mContext!!.getString(R.string.tap_to_connect)
                tap_to_connect!!.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_text))
                handlers.removeCallbacksAndMessages(null)
                stop_timer()
                Handler(Looper.getMainLooper()).postDelayed({
                    show_icons(mainViewModel!!.isRunning.value == true)
                }, 500)
            }

            override fun onRequestStart(placementId: String, requestId: String) {
            }

            override fun onShow(placementId: String, impressionData: ImpressionData) {
                // Drop the connection while the ad is on screen
                Handler(Looper.getMainLooper()).postDelayed({
                    stopv2ray_Vpn()
                }, 15000)
            }

            override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
            }

            override fun onUnavailable(placementId: String) {
                requestDisconnectInterstitial()
            }
        })
    }

    /**
     * Loads an interstitial with the "admob_interstital_id" unit and shows it as soon as it loads.
     * Load failures are not handled, so the ad may appear after the user has moved on.
     */
    private fun loadAndShowInterstitial() {
        val adRequest = AdRequest.Builder().build()
        val mContext = AngApplication.mContext
        if (mContext != null) {
            val sp_var = home_fragment_sp!!.getString("admob_interstital_id", "")
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                mContext, sp_var!!, adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        home_interstitial = interstitialAd
                        show_intersetial();
                    }
                })
        }
    }

    /**
     * Shows the booster strip and sets its click action. A click requests the rewarded ad and
     * opens a progress dialog that cannot be cancelled. The dialog is dismissed after 10 s.
     */
    fun boster() {
        boster?.visibility = View.VISIBLE
        boster!!.setOnClickListener(View.OnClickListener {
            requestRewarded();
            val spannableString = SpannableString(getString(R.string.wait_reward))
            val proDialog = ProgressDialog(requireContext())
            proDialog.setCancelable(false);
            val waitMessage = getString(R.string.wait_reward)
            var secondsLeft = 15
            // Rewrites the message once a second with secondsLeft, counting down from 15. The
            // handler below dismisses the dialog after 10 s, while this timer keeps running to its
            // own end.
            object : CountDownTimer(15000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    proDialog.setMessage("$waitMessage $secondsLeft")
                    secondsLeft--
                }

                override fun onFinish() {
                }
            }.start()
            // Enlarges the whole wait message by 20 percent.
            spannableString.setSpan(RelativeSizeSpan(1.2f), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            proDialog.setMessage(spannableString)
            proDialog.show()
            // Remove dialog
            val handler = Handler()
            val delay: Long = 10000
            val runnable = Runnable {
                proDialog.dismiss()
            }
            handler.postDelayed(runnable, delay)
        })
    }

    /**
     * KeyPath("**") matches every layer of the animation, so one color filter tints all of it with
     * the given color resource.
     */
    fun LottieAnimationView.changeLayersColor(colorRes: Int) {
        val color = ContextCompat.getColor(this.context, colorRes)
        val filter = SimpleColorFilter(color)
        val keyPath = KeyPath("**")
        val callback = com.airbnb.lottie.value.LottieValueCallback<ColorFilter>(filter)
        this.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
    }

    /**
     * For true, a worker thread triggers updateTime(true), which repaints through MainScope. For
     * false, it repaints the idle state directly on the calling thread. In both cases it acts only
     * when Constant.isValidContextForGlide accepts the application context.
     */
    fun show_icons(VpnConnection: Boolean) {
        if (VpnConnection) {
            if (Constant.isValidContextForGlide(AngApplication.mContext)) {
                    Thread {
                        updateTime(VpnConnection)
                        try {
                            Thread.sleep(500)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }.start()
                }
            } else {
            if (Constant.isValidContextForGlide(AngApplication.mContext)) {
                btnConnecting!!.setAnimation(R.raw.connecting);
                flag_icon!!.setImageResource(R.drawable.ic_flag_default)
                fastest_server_ip!!.text = ""
                fastest_server_country!!.text = requireActivity().getString(R.string.txt_connect_to_server)
                fastest_server_ip!!.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the held interstitial, if there is one. Every outcome of the full-screen callback
     * clears the reference, so the same ad is not shown twice.
     */
    fun show_intersetial() {
        if (home_interstitial != null) {
            home_interstitial!!.show(requireActivity())
            home_interstitial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    if (home_interstitial != null) {
                        home_interstitial = null
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    home_interstitial = null
                }

                override fun onAdShowedFullScreenContent() {
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    home_interstitial = null
                }
            }
        }
    }

    /**
     * Each chronometer tick shows the text kept by the Connection_Timer service instead of a count
     * from the chronometer's base. This lets the display carry on after the fragment is rebuilt.
     * It replaces the listener set by start_timer.
     */
    open fun show_timer_value() {
        txt_connecting_time!!.onChronometerTickListener = Chronometer.OnChronometerTickListener { cArg: Chronometer ->
            val value = Connection_Timer.timer_value1
            cArg.text = value
        }
        txt_connecting_time!!.start()
        txt_connecting_time!!.visibility = View.VISIBLE
    }

    /**
     * MainScope().launch runs on the main dispatcher, so the view changes happen on the main
     * thread even when this is called from a worker Thread.
     */
    private fun updateTime(vpnconn: Boolean) {
        if (!vpnconn) {
            MainScope().launch { timeUpdateOff() }
        } else {
            MainScope().launch { timeUpdateOn() }
        }
    }

    /**
     * Idle look: connecting animation, default flag, IP hidden and the connect prompt.
     */
    private fun timeUpdateOff() {
        btnConnecting!!.setAnimation(R.raw.connecting);
        flag_icon!!.setImageResource(R.drawable.ic_flag_default)
        fastest_server_ip!!.text = ""
        fastest_server_country!!.text = requireActivity().getString(R.string.txt_connect_to_server)
        fastest_server_ip!!.visibility = View.GONE
    }

    /**
     * In-progress look while a connection starts: connect animation, IP hidden and the connecting
     * label.
     */
    private fun timeUpdateOn() {
        btnConnecting!!.setAnimation(R.raw.connect);
        fastest_server_ip!!.text = ""
        fastest_server_country!!.text = requireActivity().getString(R.string.state_connecting)
        fastest_server_ip!!.visibility = View.GONE
    }

    /**
     * Loads the connect-flow interstitial. Success shows it, and both outcomes call startvpn to
     * finish the connected UI. On failure, it also offers the rating sheet while the "rating"
     * preference is still true, which is its default.
     */
    private fun load_intersetial_admob() {
        val adRequest = AdRequest.Builder().build()
        val mContext = AngApplication.mContext
        if (mContext != null) {
            val sp_var = home_fragment_sp!!.getString("admob_interstital_id", "")
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                mContext, sp_var!!, adRequest,
                object : InterstitialAdLoadCallback() {
                    @RequiresApi(24)
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        home_interstitial = null
                        startvpn();

                        if (home_fragment_sp!!.getBoolean("rating", true)) {
                            setRating()
                        }

                    }

                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        home_interstitial = interstitialAd
                        show_intersetial();
                        startvpn();

                    }
                })
        }
    }

    /**
     * The sheet dismissal, button swap and timer start happen only when dialogsearch has created
     * dialogSortBy. After that, it always fills in the server IP, the country and the flag, with
     * flag_us as the fallback when the country is empty or not found.
     */
    fun startvpn() {
        if (dialogSortBy!= null){
            btnConnect!!.cancelAnimation();
            dialogSortBy?.dismiss();
            btnConnecting!!.visibility = View.VISIBLE
            btnConnect!!.visibility = View.GONE
            btnConnecting!!.setAnimation(R.raw.connect);
            start_timer()
        }
        fastest_server_ip!!.text = Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_ip
        fastest_server_country!!.text = Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_country_name
        fastest_server_ip!!.visibility = View.VISIBLE
        val FastestServerCountry = Constant.getBestServer_after_calculation_vray(home_fragment_sp).v2ray_country_name
        if (FastestServerCountry.length > 0) {
            // Country Names
            countryFlagPicker_home = Country_Flag_Picker.Builder().with(requireActivity()).listener(this).build()
            countryName = countryFlagPicker_home!!.getCountryByName(FastestServerCountry)
            if (countryName != null) {
                flag_icon!!.setImageBitmap(
                    Constant.decodeSampledBitmapFromResource(requireActivity().resources, countryName!!.getFlag(), 50, 50)
                )
            } else {
                flag_icon!!.setImageResource(R.drawable.flag_us)
            }
        } else {
            flag_icon!!.setImageResource(R.drawable.flag_us)
        }
    }

    /**
     * Writes the fixed text "vpn_protocol" to the private file conn_json.txt, and each call
     * replaces the file contents.
     */
    private fun writeConn() {
        val data = "vpn_protocol"
        try {
            val fos: FileOutputStream = requireContext().openFileOutput("conn_json.txt", Context.MODE_PRIVATE)
            fos.write(data.toByteArray())
            // Write errors are ignored, and the stream is closed only when the write succeeds.
            fos.close()
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Imports the config under the "v2ray_ic_config" group and passes false as the third argument.
     * If nothing is imported, it retries with Utils.decode of the same text. For example, counts
     * of 0 then 2 start the VPN, while 0 then 0 shows the failure toast. A null server throws at
     * the `!!` only when that retry is reached.
     */
    private fun importBatchConfig(server: String?) {
        var count = AngConfigManager.importBatchConfig(server, "v2ray_ic_config", false)
        // Retry with the decoded form when the raw config yields nothing
        if (count <= 0) {
            count = AngConfigManager.importBatchConfig(Utils.decode(server!!), "v2ray_ic_config", false)
        }
        if (count > 0) {
            startvrayVpn()
        } else {
            AngApplication.mContext!!.toast(R.string.toast_failure)
        }
    }

    /**
     * Reads v2ray_config from the current best server in preferences; the system clipboard is
     * never touched. It returns true once importBatchConfig has been called, and false when any
     * exception is thrown, such as a null server hitting the `!!`.
     */
    private fun importClipboard(): Boolean {
        try {
            val v2ray_config = Constant.getBestServer_after_calculation_vray(home_fragment_sp)!!.v2ray_config
            // Undo escaped slashes before importing the config
            if (v2ray_config.contains("\\/\\/")) {
                importBatchConfig(v2ray_config.replace("\\/\\/", "//"))
            } else if (v2ray_config.contains("\\\\\\/\\\\\\/")) {
                importBatchConfig(v2ray_config.replace("\\\\\\/\\\\\\/", "//"))
            } else {
                importBatchConfig(Constant.getBestServer_after_calculation_vray(home_fragment_sp)!!.v2ray_config)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun startvrayVpn() {
        // VpnService.prepare returns null when this app already holds VPN consent, and the service
        // starts at once. Otherwise the system consent screen is launched, and
        // requestVpnPermission handles its result.
        val intent = VpnService.prepare(AngApplication.mContext)
        if (intent == null) {
            startV2Ray()
        } else {
            requestVpnPermission.launch(intent)
        }
    }

    /**
     * Re-enables the disconnect button, then loads an interstitial whose unit id comes from the
     * "admob_banner_id" preference. A loaded ad is shown at once, while a failure clears the held
     * ad and enables the button again.
     */
    private fun load_intersetial_admob_cancel() {
        enableDisconnect();
        val adRequest = AdRequest.Builder().build()
        val mContext = AngApplication.mContext
        if (mContext != null) {
            val sp_var = home_fragment_sp!!.getString("admob_banner_id", "")
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                mContext, sp_var!!, adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        home_interstitial = null
                        enableDisconnect();
                    }

                    override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        home_interstitial = interstitialAd
                        show_intersetial_cancel();

                    }
                })
        }
    }
    /**
     * Uses the same show-once pattern as show_intersetial: every outcome of the full-screen
     * callback clears home_interstitial.
     */
    fun show_intersetial_cancel() {
        if (home_interstitial != null) {
            home_interstitial!!.show(requireActivity())
            home_interstitial!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    if (home_interstitial != null) {
                        home_interstitial = null
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    home_interstitial = null
                }

                override fun onAdShowedFullScreenContent() {
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    home_interstitial = null
                }
            }
        }
    }


    /**
     * Requests one native ad with the "admob_native_id" unit. The template view is made visible
     * only when an ad arrives, so a failed load leaves it as the layout defines.
     */
    fun showNativeAd() {
        val builder: AdLoader.Builder
        val activity = requireActivity()
        val sp_var = home_fragment_sp!!.getString("admob_native_id", "")
        builder = AdLoader.Builder(activity, sp_var!!)
        builder.forNativeAd { unifiedNativeAd: NativeAd ->
            templateView_home!!.visibility = View.VISIBLE
            val styles = NativeTemplateStyle.Builder().build()
            templateView_home!!.setStyles(styles)
            templateView_home!!.setNativeAd(unifiedNativeAd)
        }
        val adLoader = builder.build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Starts the Connection_Timer service and restarts the local chronometer from now; stop then
     * start resets the count. Each tick formats the elapsed milliseconds as hh:mm:ss. For example,
     * 3,725,000 ms gives h=1, m=2 and s=5, so "01:02:05". Hours of 100 or more print three digits.
     */
    private fun start_timer() {
        val mChronometerService = Intent(
            AngApplication.mContext!!, Connection_Timer::class.java
        )
        AngApplication.mContext!!.startService(mChronometerService)
        txt_connecting_time!!.onChronometerTickListener = Chronometer.OnChronometerTickListener { cArg: Chronometer ->
            val time = SystemClock.elapsedRealtime() - cArg.base
            val h = (time / 3600000).toInt()
            val m = (time - h * 3600000).toInt() / 60000
            val s = (time - h * 3600000 - m * 60000).toInt() / 1000
            val hh = if (h < 10) "0$h" else h.toString() + ""
            val mm = if (m < 10) "0$m" else m.toString() + ""
            val ss = if (s < 10) "0$s" else s.toString() + ""
            cArg.text = "$hh:$mm:$ss"
        }
        txt_connecting_time!!.base = SystemClock.elapsedRealtime()
        txt_connecting_time!!.stop()
        txt_connecting_time!!.start()
        txt_connecting_time!!.visibility = View.VISIBLE
    }

    /**
     * Stops the Connection_Timer service and the chronometer, and leaves the display at
     * "00:00:00". requireActivity throws once the fragment is detached, which is why the calls in
     * onResume and the watchdog's onFinish are wrapped in try.
     */
    private fun stop_timer() {
        val mChronometerService = Intent(requireActivity(), Connection_Timer::class.java)
        AngApplication.mContext!!.stopService(mChronometerService)
        if (Connection_Timer.timer_value1 != null) {
            if ((Connection_Timer.end_time != null)) {
                if ((Connection_Timer.start_time != null)) {
                    txt_connecting_time!!.text = Connection_Timer.timer_value1
                }
            }
        }
        txt_connecting_time!!.stop()
        txt_connecting_time!!.text = "00:00:00"
        txt_connecting_time!!.visibility = View.VISIBLE
    }
}
