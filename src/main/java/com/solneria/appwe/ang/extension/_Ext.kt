/*
 * Lets any Context show a short toast from a string resource id.
 */
package com.solneria.appwe.ang.extension

import android.content.Context
import android.widget.Toast

fun Context.toast(message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
