package com.solneria.appwe.Fragment

// Runs on the switched dispatcher and does no work.
internal suspend fun updateTimeOneBlock() {
}
