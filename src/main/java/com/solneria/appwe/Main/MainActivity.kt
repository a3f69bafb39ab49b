/*
 * Builds the app's main screen. onCreate requests an ad-consent status update, reads the "DATA"
 * preferences, may open an update dialog, loads the home fragment into the frame container, and
 * asks for notification permission. The update dialog takes its title, message, button texts, link
 * and force flag from preferences. For that reason, main_preference must be set before myupdate
 * runs.
 */
package com.solneria.appwe.Main

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.solneria.appwe.Fragment.Main_Fragment
import com.solneria.appwe.R
import com.solneria.appwe.Utils.CenteredToolbar
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class MainActivity : AppCompatActivity() {
    /**
     * This stays null until onCreate assigns it. myupdate dereferences it with !!, so the dialog
     * cannot be shown earlier.
     */
    var main_preference: SharedPreferences? = null
    var home_sharedPreferences_editor: SharedPreferences.Editor? = null

    private lateinit var consentInformation: ConsentInformation
    private var toolbar: CenteredToolbar? = null
    private fun loadHomeFragment() {
        val mHomeFragment = Main_Fragment()
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // replace swaps out any fragment already in R.id.frame and tags the new one with the
        // shared CURRENT_TAG, which onCreate sets first.
        fragmentTransaction.replace(R.id.frame, mHomeFragment, CURRENT_TAG).commit()
    }

    /**
     * When force is true, either button also finishes this activity after dismissing the dialog. Texts
     * come from preferences and are empty when a key is absent.
     */
    fun myupdate(force: Boolean) {
        val whatNewDialog = Dialog(this)
        whatNewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        whatNewDialog.setContentView(R.layout.dialog_update)
        val title_dialog = whatNewDialog.findViewById<TextView>(R.id.textView14)
        val body_dialog = whatNewDialog.findViewById<TextView>(R.id.textView16)
        val btn_update = whatNewDialog.findViewById<TextView>(R.id.btn_now)
        val btn_close = whatNewDialog.findViewById<TextView>(R.id.btn_later)
        title_dialog.text = main_preference!!.getString("dialog_title", "")
        body_dialog.text = main_preference!!.getString("dialog_message", "")
        btn_update.text = main_preference!!.getString("yes_btn_text", "")
        btn_close.text = main_preference!!.getString("no_btn_text", "")
        btn_close.setOnClickListener {
            try {
                whatNewDialog.dismiss()
                if (force) {
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        btn_update.setOnClickListener {
            whatNewDialog.dismiss()
            try {
                // If starting the view intent throws, the exception is swallowed; a forced update
                // still closes the app.
                val uri = Uri.parse(main_preference!!.getString("link_path", ""))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                if (force) {
                    finish()
                }
            } catch (ignored: Exception) {
                if (force) {
                    finish()
                }
            }
        }
        // Back presses and outside taps cannot dismiss the dialog, so the two buttons are the only
        // way out.
        whatNewDialog.setCancelable(false)
        whatNewDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        whatNewDialog.show()
        // The layout is applied after show(), making the dialog span the screen width while its
        // height wraps the content.
        whatNewDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

    }

    /**
     * The override is empty and never calls super, so the back key does not close this activity.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onBackPressed() {

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The request runs asynchronously, and onCreate goes on without waiting. The form is
        // offered only when the update succeeds and the library reports that one is required.
        consentInformation.requestConsentInfoUpdate(
            this,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    this
                ) { loadAndShowError ->
                    // A failed consent form is ignored.

                }
            },
            { requestConsentError ->
                // A failed consent update is ignored.
            })

        main_preference = getSharedPreferences("DATA", MODE_PRIVATE)
        home_sharedPreferences_editor = main_preference!!.edit()
        // version_code is stored as a string and parsed with toInt, so it must hold an integer.
        // For example, "53" opens the dialog, while "52" or a missing key skips it.
        if (main_preference!!.contains("version_code")) {
            val version_code = main_preference!!.getString("version_code", "")?.toInt()
            if (version_code!! > 52) {
                myupdate(main_preference!!.getBoolean("force_update", false))
            }
        }
        // This runs only on a fresh start. After recreation, the fragment manager restores the
        // existing fragment, so loading it again is skipped.
        if (savedInstanceState == null) {
            navigationItemIndex = 0
            CURRENT_TAG = TAG_HOME
            loadHomeFragment()
        }
        notif()
    }

    private fun notif() {
        try {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip
            // this. Newer devices are asked, with request code 1, only while the permission is not
            // granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * These values are static, shared by all instances, and reset to the home values on each fresh
     * onCreate.
     */
    companion object {
        var navigationItemIndex = 0
        private const val TAG_HOME = "Bir VPN"

        var CURRENT_TAG = TAG_HOME
    }
}
