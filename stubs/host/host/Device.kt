// Stand-in for the device that hosts the app under Robolectric, which only records the activities
// and services an app starts: this creates them as Android would, gives the device an ANDROID_ID,
// and runs the main looper on the device's clock while background threads run in real time.
package host

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solneria.appwe.ang.service.V2RayServiceManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

class Device {
    val app = RuntimeEnvironment.getApplication()!!

    /** Every intent the app started, in order, those for other apps included. */
    val started = mutableListOf<Intent>()
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    /** The activity on top. */
    val top: Activity? get() = activities.lastOrNull()?.get()

    init {
        // A new process: no broadcast receivers and no tunnel left from an earlier one.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        V2RayServiceManager::class.java.getDeclaredField("isRunning").apply { isAccessible = true }.set(V2RayServiceManager, false)
        TunnelShadow.up = true
        // A new process also starts the process lifecycle anew, from the provider in the manifest.
        val owner = ProcessLifecycleOwner.get()
        mapOf("mStartedCounter" to 0, "mResumedCounter" to 0, "mPauseSent" to true, "mStopSent" to true, "mRegistry" to LifecycleRegistry(owner))
            .forEach { (name, value) -> ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value) }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "7e3d1c9a5b2f4e60")
    }

    /** Starts the app from the launcher, as a tap on its icon does. */
    fun launch() = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun open(intent: Intent) {
        activities.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        activities += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /** Runs the device for up to ms of its clock, in steps of 100 ms, until done() holds. */
    fun run(ms: Long, done: () -> Boolean = { false }): Boolean {
        repeat((ms / 100).toInt()) {
            if (done()) return true
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            pump()
        }
        return done()
    }

    /** The system's VPN consent dialog, answered yes: the app has consent from then on. */
    private fun consentToVpn(request: Intent) {
        shadowOf(top).receiveResult(request, Activity.RESULT_OK, null)
        ShadowVpnService.setPrepareResult(null)
    }

    private fun pump() {
        val shadow = shadowOf(app)
        // Robolectric hands started activities back last first.
        generateSequence { shadow.nextStartedActivity }.toList().asReversed().forEach {
            started += it
            if (it.component != null) open(it) else if (it.filterEquals(VpnService.prepare(app))) consentToVpn(it)
        }
        generateSequence { shadow.nextStoppedService }.forEach { services.remove(it.component!!.className)?.destroy() }
        generateSequence { shadow.nextStartedService }.forEach {
            started += it
            @Suppress("UNCHECKED_CAST")
            services.getOrPut(it.component!!.className) {
                Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it).create()
            }.withIntent(it).startCommand(0, 1)
        }
        services.values.filter { shadowOf(it.get()).isStoppedBySelf }.forEach { services.values.remove(it); it.destroy() }
        activities.filter { it.get().isFinishing }.forEach {
            val wasTop = it === activities.last()
            activities.remove(it)
            it.close()
            if (wasTop) activities.lastOrNull()?.restart()?.resume()
        }
    }
}
