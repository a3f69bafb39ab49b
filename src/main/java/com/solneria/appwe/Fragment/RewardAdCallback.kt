/*
 * Shows a long toast with the x2_connect text once a full-screen ad is dismissed, taking context
 * and resources from the given fragment.
 */
package com.solneria.appwe.Fragment

import android.text.SpannableString
import android.widget.Toast
import com.solneria.appwe.R
import com.google.android.gms.ads.FullScreenContentCallback

class RewardAdCallback(private val fragment: Main_Fragment) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        Toast.makeText(fragment.context, SpannableString(fragment.getString(R.string.x2_connect)), Toast.LENGTH_LONG).show()
    }
}
