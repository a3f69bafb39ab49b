/*
 * Shows the stored server's IP and "country, city" only while V2RayServiceManager reports the
 * tunnel running; otherwise the IP label asks the user to connect.
 */
package com.solneria.appwe.Main

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solneria.appwe.R
import com.solneria.appwe.Utils.Constant
import com.solneria.appwe.ang.service.V2RayServiceManager

/**
 * The IP and place the device shows now: the selected server's while the tunnel runs.
 */
class MyLocationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_location)
        val server = Constant.getBestServer_after_calculation_vray(getSharedPreferences("DATA", MODE_PRIVATE))
        // With the tunnel down, or nothing stored under "jewelvpn_server_model", the else branch
        // runs.
        if (V2RayServiceManager.isRunning && server != null) {
            findViewById<TextView>(R.id.txt_ip).text = server.v2ray_ip
            // For example, country "Germany" and city "Berlin" show as "Germany, Berlin".
            findViewById<TextView>(R.id.txt_place).text = "${server.v2ray_country_name}, ${server.v2ray_city}"
        } else {
            // Only the IP label changes here; the place label keeps what the layout gives it.
            findViewById<TextView>(R.id.txt_ip).setText(R.string.txt_connect_to_server)
        }
    }
}
