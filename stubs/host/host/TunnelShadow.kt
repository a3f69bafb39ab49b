// Stand-in for the device's VPN interface: Robolectric establishes no tunnel, so this hands the
// VPN service one end of a pipe, unless a test has the device refuse it.
package host

import android.net.VpnService
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(VpnService.Builder::class)
class TunnelShadow {
    @Implementation
    fun establish(): ParcelFileDescriptor? = if (up) ParcelFileDescriptor.createPipe().let { it[1].close(); it[0] } else null

    companion object {
        @JvmStatic
        var up = true
    }
}
