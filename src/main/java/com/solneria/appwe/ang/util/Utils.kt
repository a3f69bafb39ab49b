package com.solneria.appwe.ang.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solneria.appwe.ang.service.V2RayServiceManager
import java.util.Base64

object Utils {
    /**
     * Base64, plain or URL-safe, padding optional, to text; "" when the text is not Base64.
     */
    fun decode(text: String): String {
        val plain = text.filterNot { it.isWhitespace() }.replace('-', '+').replace('_', '/').trimEnd('=')
        return try {
            String(Base64.getDecoder().decode(plain + "=".repeat((4 - plain.length % 4) % 4)))
        } catch (e: IllegalArgumentException) {
            ""
        }
    }

    /** Asks the running VPN service to stop. */
    fun stopVService(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(V2RayServiceManager.ACTION_STOP))
    }
}
