/*
 * Shows the text of the JournalLogger log file, scrolled to its end, with buttons that clear the
 * log or copy the shown text to the clipboard.
 */
package com.calnevia.live.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import mj.LogBinding
import app.logging.JournalLogger

class LogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        LogBinding.inflate(layoutInflater).also {
            setContentView(it.root)
            it.logText.text = JournalLogger.readLogFile()
            // Posted to run later instead of being called at once, so the scroll happens after the
            // new text has been laid out and the full height is known.
            Handler(Looper.getMainLooper()).postDelayed({ scrollLogToBottom(it) }, 1)
            it.clearButton.setOnClickListener { _ -> clearLog(it) }
            it.copyButton.setOnClickListener { _ -> copyLogToClipboard(it) }
        }
    }

    private fun scrollLogToBottom(binding: LogBinding) {
        // Scrolls to the end of the content, however long the log is.
        binding.scrollView.fullScroll(View.FOCUS_DOWN)
    }

    private fun clearLog(binding: LogBinding) {
        // The view is emptied only after JournalLogger.shutdown returns.
        JournalLogger.shutdown()
        binding.logText.text = ""
    }

    private fun copyLogToClipboard(binding: LogBinding) {

        // Any exception is printed, and no toast is shown for it.
        try {
            (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("log", binding.logText.text))
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
