/*
 * Shows a screen with a rotating image, two text links and a start button. The links open the
 * privacy and terms pages in a browser. Pressing start stores policyshow as false in the private
 * DATA preferences, opens MainActivity and closes this screen. The preferences and editor are
 * fetched only when the button is pressed.
 */
package com.solneria.appwe

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.solneria.appwe.Main.MainActivity

class PoliceActivity : AppCompatActivity() {

    var startapp: Button?= null
    var splash_sharedPreferences: SharedPreferences? = null
    var pp_shared: SharedPreferences.Editor? = null

    @RequiresApi(Build.VERSION_CODES.N)
    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_police)

        startapp = findViewById(R.id.startapp)
        val imageView = findViewById<ImageView>(R.id.earthpolicy)
        val rotation = AnimationUtils.loadAnimation(this, R.anim.rotate_one)
        // If the layout has no earthpolicy view, the animation is skipped instead of throwing.
        imageView?.startAnimation(rotation)

        findViewById<TextView>(R.id.go_to_policy).setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("https://policy.example/privacy")
            startActivity(browserIntent)
        }
        findViewById<TextView>(R.id.terms).setOnClickListener {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            browserIntent.data = Uri.parse("https://policy.example/terms")
            startActivity(browserIntent)
        }
        startapp?.setOnClickListener {
            splash_sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE)
            pp_shared = splash_sharedPreferences!!.edit()
            pp_shared?.putBoolean("policyshow", false)
            // apply writes in the background, so MainActivity can start without waiting for the
            // write.
            pp_shared?.apply()

            startActivity(Intent(this, MainActivity::class.java))
            // finish takes this screen off the back stack, so Back from MainActivity does not
            // return here.
            finish()

        }
    }
}
