/*
 * Copies a URL carried in a launching intent onto the system clipboard, then closes at once. The
 * companion's factory puts the URL into the intent's data URI, and onCreate reads that URI back as
 * a string, stores it as a plain-text clip and shows a short confirmation toast.
 */
package com.solneria.appwe.Utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.solneria.appwe.R

class CopyToClipboardActivity : Activity() {
    companion object {
        fun createCopyToClipboardIntent(context: Context, url: String): Intent {
            val intent = Intent(context, CopyToClipboardActivity::class.java)
            // The URL travels as intent data, so onCreate must read it from intent.data rather
            // than from an extra.
            intent.data = Uri.parse(url)
            return intent
        }
    }

    private fun copyTextToClipboard(url: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("URL", url)
        clipboard.setPrimaryClip(clip)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataUrl = intent.data
        if (dataUrl != null) {
            val url = dataUrl.toString()
            copyTextToClipboard(url)
            Toast.makeText(this, R.string.link_copied_to_clipboard, Toast.LENGTH_SHORT).show()
        }
        // Runs whether or not data was present, so the activity finishes even when there is
        // nothing to copy.
        finish()
    }
}
