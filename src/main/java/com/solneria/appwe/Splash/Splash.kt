/*
 * Shows a splash screen for 8 seconds, with a filling progress bar and a logo that fades in and
 * out, then picks a route from the VPN state held in MainViewModel. When that state is false, it
 * starts Fetch_Service and waits for a local broadcast named "data_fetch_receiver". A successful
 * fetch opens PoliceActivity or MainActivity, depending on the "policyshow" preference, and a
 * failed one shows a retry button. Alongside this, the activity observes the process lifecycle so
 * that each ON_START hands the last tracked activity to the inner AppOpenAdManager, which loads an
 * app open ad or shows it once loaded.
 */
package com.solneria.appwe.Splash

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solneria.appwe.Api_Fetch_Service.Fetch_Service
import com.solneria.appwe.Main.MainActivity
import com.solneria.appwe.PoliceActivity
import com.solneria.appwe.R
import com.solneria.appwe.Utils.Constant
import com.solneria.appwe.ang.viewmodel.MainViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd

import java.util.Date

class Splash : AppCompatActivity(), Application.ActivityLifecycleCallbacks, LifecycleObserver {
    var IS_MOVE = true
    private lateinit var imageView: ImageView
    var splashversion: TextView? = null
    lateinit var progressBar: ProgressBar


    /**
     * Holds the same "DATA" preferences file as home_fragment_sp; move_to_next reads "policyshow"
     * from it.
     */
    var splash_sharedPreferences: SharedPreferences? = null
    var splash_sharedPreferences_editor: SharedPreferences.Editor? = null

    private val handler = Handler()


    /**
     * Set only by onActivityStarted while no ad is showing, and null until then; the ad callbacks
     * reload with the splash itself when it is null.
     */
    private var currentActivity: Activity? = null
    private lateinit var appOpenAdManager: AppOpenAdManager

    /**
     * Wall-clock milliseconds of the last successful ad load, set in onAdLoaded; isAdAvailable
     * measures the ad's age from this value.
     */
    var loadTime: Long = 0
    var retry_btn: RelativeLayout? = null
    var home_fragment_sp: SharedPreferences? = null
    var dialog_not_fetch: Dialog? = null


    val mainViewModel: MainViewModel by viewModels()

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        splashversion = findViewById(R.id.version)
        progressBar = findViewById(R.id.progressBarsplash)

        MobileAds.initialize(this@Splash) {}
        // Set before addObserver, which delivers ON_START at once when the app is already started.
        appOpenAdManager = AppOpenAdManager(this@Splash)
        // From here every ON_START of the process calls onMoveToForeground, until onDestroy
        // removes the observer.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this@Splash)


        val startTime = 8000 // 8 seconds
        val interval = 50 // 50 milliseconds

        val countDownTimer = object : CountDownTimer(startTime.toLong(), interval.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                // Worked example: with 6000 ms left, elapsed is 2000 ms, so progress is 2000 /
                // 8000 × 100 = 25.
                val elapsedTime = startTime - millisUntilFinished
                val progress =
                    ((elapsedTime.toFloat() / startTime.toFloat()) * 100).toInt()
                progressBar.progress = progress
            }

            // The bar is not set to 100 here, so it keeps the value from the last tick.
            override fun onFinish() {}
        }
        countDownTimer.start()
        val logo = findViewById<TextView>(R.id.applogo_name)
        // Fades the logo from invisible to opaque over 8 s, then reverses, and repeats with no
        // end.
        ObjectAnimator.ofFloat(logo, "alpha", 0f, 1f).apply {
            duration = 8000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }


        retry_btn = findViewById(R.id.retry_btn)
        // AppOpenAdManager reads its ad unit id from this file under "admob_openads".
        home_fragment_sp = getSharedPreferences("DATA", MODE_PRIVATE)
        splashversion!!.text = String.format("%s  %s", getString(R.string.version), "1.52")

        splash_sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE)
        splash_sharedPreferences_editor = splash_sharedPreferences!!.edit()

         check_internet()

        // The observer does nothing; the delayed route below reads isRunning.value directly
        // instead of reacting to changes.
        mainViewModel.isRunning.observe(this@Splash) {}
        mainViewModel.startListenBroadcast()
        // After the 8 s splash the VPN state picks the route. Only false runs the data fetch;
        // true, or a value not yet delivered (null), goes to MainActivity after a further 3 s.
        // A splash already finishing, after a retried fetch, has gone on and skips it.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isFinishing) return@postDelayed
            if (mainViewModel.isRunning.value == false) {
                do_next()
            } else {
                move_if_vpnconnect()
            }
        }, 8000)
    }

    private fun do_next() {
       // Re-reads the state; unlike the caller's test, a null value here falls through to the
       // fetch.
       if (mainViewModel.isRunning.value == true) {
            move_if_vpnconnect()
        } else {
            start_service()
        }
    }

    private fun check_internet() {
        // The result only decides whether to show the retry button; the 8 s route runs either way.
        val isConnected = isNetworkAvailable(applicationContext)
        // With no network a retry button starts the fetch by hand; the delayed route scheduled in
        // onCreate still runs unless that fetch has already moved on.
        if (!isConnected) {
            show_retry()
            Toast.makeText(this, SpannableString(getString(R.string.check_net)), Toast.LENGTH_SHORT)
                .show()

        }

    }



    private fun start_service() {
        val fetch_intent = Intent(this, Fetch_Service::class.java)
        try {
            // The receiver is registered before the service starts, so it is in place before the
            // service can broadcast its result.
            LocalBroadcastManager.getInstance(this@Splash)
                .registerReceiver(
                    data_fetch!!,
                    IntentFilter("data_fetch_receiver")
                )
            startService(fetch_intent)
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
            // The fetch could not start, so the retry button offers it again.
            show_retry()
        }
    }

    /**
     * Handles the fetch result broadcast: true moves on, and false offers a retry.
     */
    var data_fetch: BroadcastReceiver? = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            val getfetch = intent.getBooleanExtra("data_fetched", false)
            // The result is acted on only while Constant.IS_RUN is true, and the flag is cleared
            // after every broadcast, so later broadcasts are ignored unless the flag is set true
            // again.
            if (Constant.IS_RUN) {

                if (getfetch) {
                 move_to_next()

                } else {

                    // On retry, this receiver is unregistered and the service stopped before
                    // start_service registers again and starts a fresh service, so the receiver is
                    // never registered twice.
                    retry_btn?.visibility = View.VISIBLE
                    retry_btn?.setOnClickListener {
                        retry_btn?.visibility = View.GONE
                        LocalBroadcastManager.getInstance(this@Splash).unregisterReceiver(this)
                        stopService(Intent(this@Splash, Fetch_Service::class.java))
                        start_service()
                    }
                }
            }
            Constant.IS_RUN = false
        }
    }


    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val conMgr = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = conMgr.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }

    fun move_if_vpnconnect() {
        // Opens MainActivity after 3 s without calling finish, so the splash stays on the back
        // stack.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this@Splash, MainActivity::class.java))
        }, 3000)
    }

    fun move_to_next() {
        // "policyshow" defaults to true, so the policy screen opens until that key is stored as
        // false; both branches finish the splash so Back does not return to it.
        if (splash_sharedPreferences!!.getBoolean("policyshow", true)) {
            startActivity(Intent(this@Splash, PoliceActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this@Splash, MainActivity::class.java))
            finish()
        }
    }

    override fun onDestroy() {
        // Unregisters the fetch receiver and the process observer, so a later ON_START no longer
        // reaches this destroyed activity.
        LocalBroadcastManager.getInstance(this@Splash).unregisterReceiver(data_fetch!!)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this@Splash)
        super.onDestroy()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // An ad activity is started when an ad is showing, which could be AdActivity class from Google
        // SDK or another activity class implemented by a third party mediation partner. Updating the
        // currentActivity only when an ad is not showing will ensure it is not an ad activity, but the
        // one that shows the ad.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Also called from onAdLoaded, so an ad that finishes loading is shown at once rather than at
     * the next ON_START.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected fun onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        appOpenAdManager.showAdIfAvailable(currentActivity)
    }

    /**
     * Shows the retry button; a tap hides it and starts the fetch again.
     */
    fun show_retry() {
        retry_btn?.visibility = View.VISIBLE
        retry_btn?.setOnClickListener {
            retry_btn?.visibility = View.GONE
            start_service()
        }
    }

    /**
     * Holds at most one loaded app open ad and the two flags that stop overlapping loads and
     * shows.
     */
    private inner class AppOpenAdManager(private val splash: Splash) {
        val LOG_TAG = "AppOpenAdManager"

        var appOpenAd: AppOpenAd? = null
        var isLoadingAd: Boolean = false
        var isShowingAd: Boolean = false


        fun loadAd(context: Context) {
            // Skips the request while a load is in flight or a fresh ad is already held, so at
            // most one request runs at a time.
            if (isLoadingAd || isAdAvailable()) {
                return
            }
            isLoadingAd = true
            val request = AdRequest.Builder().build()
            AppOpenAd.load(
                context, home_fragment_sp?.getString("admob_openads", "") ?: "", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                object : AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        isLoadingAd = false
                        loadTime = Date().time
                        onMoveToForeground()

                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Only the loading flag is cleared; the next showAdIfAvailable call
                        // requests a new ad.
                        isLoadingAd = false

                    }
                })
        }

        /**
         * Check if ad exists and can be shown.
         */
        private fun isAdAvailable(): Boolean {
            // The ad counts as available only if it is held and was loaded less than 4 hours ago.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
        }

        fun showAdIfAvailable(activity: Activity?) {
            if (isShowingAd) {
                return
            }
            // With no usable ad, it starts a load; on success that load calls onMoveToForeground,
            // which comes back here to show the ad.
            if (!isAdAvailable()) {
                loadAd(splash)
                return
            }
            appOpenAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Dismissal and failure both drop the used ad and request the next one, so an
                    // ad is ready for the next foreground.
                    appOpenAd = null
                    isShowingAd = false
                    loadAd(activity ?: splash)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    appOpenAd = null
                    isShowingAd = false
                    loadAd(activity ?: splash)
                }

                override fun onAdShowedFullScreenContent() {
                }
            })
            // Set before show so that onActivityStarted, seeing an ad showing, leaves
            // currentActivity on the activity beneath the ad.
            isShowingAd = true
            // The ad is always shown on the splash itself, not on the activity passed in.
            appOpenAd?.show(this@Splash)
        }
    }

    /**
     * Worked example: an ad loaded 3 h ago gives 10,800,000 ms, which is under 4 × 3,600,000 =
     * 14,400,000, so the result is true; an ad 5 h old gives false.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference: Long = Date().getTime() - this.loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < (numMilliSecondsPerHour * numHours)
    }

    interface OnShowAdCompleteListener {
        fun onShowAdComplete()
    }
}
