/*
 * Exposes the VPN state as LiveData. startListenBroadcast seeds it from V2RayServiceManager and
 * then registers for ACTION_STATE broadcasts; onCleared unregisters.
 */
package com.solneria.appwe.ang.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solneria.appwe.ang.service.V2RayServiceManager

/**
 * isRunning follows the VPN service: its present state when listening starts, then each state it
 * broadcasts.
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val isRunning = MutableLiveData<Boolean>()

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra reads as not running.
            isRunning.value = intent.getBooleanExtra(V2RayServiceManager.EXTRA_RUNNING, false)
        }
    }

    fun startListenBroadcast() {
        // Seeded first, so observers get a value even if no state broadcast ever arrives; setting
        // value must happen on the main thread.
        isRunning.value = V2RayServiceManager.isRunning
        LocalBroadcastManager.getInstance(getApplication())
            .registerReceiver(stateReceiver, IntentFilter(V2RayServiceManager.ACTION_STATE))
    }

    override fun onCleared() {
        // Pairs with the registration in startListenBroadcast, so the receiver does not outlive
        // the model.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(stateReceiver)
        super.onCleared()
    }
}
