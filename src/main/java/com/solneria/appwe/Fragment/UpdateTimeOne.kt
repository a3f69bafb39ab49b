/*
 * Runs updateTimeOneBlock on the main dispatcher, suspending until it returns.
 */
package com.solneria.appwe.Fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateTimeOne() {
    withContext(Dispatchers.Main) {
        updateTimeOneBlock()
    }
}
