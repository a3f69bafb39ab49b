package com.solneria.appwe

import android.view.View
import android.widget.TextView
import com.solneria.appwe.Fragment.Main_Fragment
import com.solneria.appwe.Main.CheckConnectionActivity
import com.solneria.appwe.Main.MainActivity
import host.Device
import org.junit.Assert.assertTrue

val Device.prefs get() = app.getSharedPreferences("DATA", 0)!!

fun Device.click(id: Int) = top!!.findViewById<View>(id).performClick()

fun Device.text(id: Int) = top!!.findViewById<TextView>(id).text.toString()

fun Device.opened(cls: Class<*>) = started.count { it.component?.className == cls.name }

val Device.fragment get() = (top as MainActivity).supportFragmentManager.findFragmentById(R.id.frame) as Main_Fragment

/** From the launcher through the fetch and the policy screen to the main screen. */
fun Device.toMain() {
    launch()
    assertTrue(run(30_000) { top is PoliceActivity })
    click(R.id.startapp)
    assertTrue(run(5_000) { top is MainActivity })
    run(1_000)
}

/** A tap on connect, up to the connected main screen once the check screen is closed. */
fun Device.connect() {
    click(R.id.btnConnecting)
    assertTrue(run(15_000) { top is CheckConnectionActivity })
    click(R.id.btn_close)
    assertTrue(run(2_000) { top is MainActivity && text(R.id.tap_to_connect) == app.getString(R.string.state_connected) })
}
