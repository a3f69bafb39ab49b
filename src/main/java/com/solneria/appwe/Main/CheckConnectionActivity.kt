/*
 * Reads the selected server back from the "DATA" preferences when created and shows its IP and
 * country; the close button only finishes this screen.
 */
package com.solneria.appwe.Main

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solneria.appwe.R
import com.solneria.appwe.Utils.Constant

/**
 * Opened once the tunnel is up: shows that the connection works through the selected server.
 */
class CheckConnectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_connection)
        // Null when no server has been stored yet; the safe calls then leave both labels empty.
        val server = Constant.getBestServer_after_calculation_vray(getSharedPreferences("DATA", MODE_PRIVATE))
        findViewById<TextView>(R.id.txt_ip).text = server?.v2ray_ip
        findViewById<TextView>(R.id.txt_place).text = server?.v2ray_country_name
        findViewById<Button>(R.id.btn_close).setOnClickListener { finish() }
    }
}
