/*
 * Counts down ten seconds in one-second ticks, refreshing a progress dialog's message each tick
 * and dismissing the dialog when time runs out. Each tick fills customText with the shared
 * counter, enlarges the whole text 1.2 times, shows the dialog and then lowers the counter.
 */
package com.solneria.appwe.Fragment

import android.app.ProgressDialog
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import kotlin.jvm.internal.Ref

class BosterTimer(
    private val customText: String,
    private val secondsRemaining: Ref.IntRef,
    private val progressDialog: ProgressDialog
) : CountDownTimer(10000, 1000) {

    override fun onFinish() {
        progressDialog.dismiss()
    }

    override fun onTick(millisUntilFinished: Long) {
        val formattedText = String.format(customText, secondsRemaining.element)
        val spannedText = SpannableString(formattedText)
        spannedText.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            spannedText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        progressDialog.setMessage(spannedText)
        progressDialog.show()
        // The counter drops only after it is shown, so a counter starting at 10 first displays 10.
        secondsRemaining.element--
    }
}
