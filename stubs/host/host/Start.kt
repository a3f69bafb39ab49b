// The start (README): serves the config from the config server stand-in, launches the app from the
// manifest's launcher activity on the device stand-in, and shows each screen it reaches, its
// visible texts printed and its picture saved under target/screens, until the main screen shows.
package host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solneria.appwe.Main.MainActivity
import com.solneria.appwe.PoliceActivity
import com.solneria.appwe.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    private var shown: Activity? = null

    @Test
    fun start() = ConfigServer().use {
        val device = Device()
        device.launch()
        device.run(30_000) { show(device.top!!); device.top is PoliceActivity }
        device.top!!.findViewById<View>(R.id.startapp).performClick()
        check(device.run(5_000) { show(device.top!!); device.top?.findViewById<View>(R.id.btnConnecting)?.isShown == true })
        device.run(1_000)
        println("main screen reached")
    }

    private fun show(activity: Activity) {
        if (activity === shown) return
        shown = activity
        val view = activity.window.decorView
        val texts = generateSequence(listOf(view)) { views -> views.flatMap { v -> (0 until ((v as? ViewGroup)?.childCount ?: 0)).map { (v as ViewGroup).getChildAt(it) } }.ifEmpty { null } }
            .flatten().filter { it is TextView && it.isShown && it.text.isNotEmpty() }.map { (it as TextView).text }
        println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/${activity.javaClass.simpleName}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
