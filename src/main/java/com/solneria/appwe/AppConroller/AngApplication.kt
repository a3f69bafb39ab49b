package com.solneria.appwe.AppConroller

import android.app.Application
import android.content.Context

/**
 * The application; mContext gives the code outside activities a context that lives as long as the
 * process.
 */
class AngApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        mContext = this
    }

    companion object {
        var mContext: Context? = null
    }
}
