/*
 * Holds the typed views of an inflated log layout, found by id when the binding is built.
 */
package mj

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.overlay.R

/**
 * View binding of log.xml.
 */
class LogBinding private constructor(val root: LinearLayout) {
    val logText: TextView = root.findViewById(R.id.log_text)
    val scrollView: ScrollView = root.findViewById(R.id.scroll_view)
    val clearButton: View = root.findViewById(R.id.clear_button)
    val copyButton: View = root.findViewById(R.id.copy_button)

    companion object {
        // Inflates with no parent; a root other than a LinearLayout throws on the cast.
        fun inflate(inflater: LayoutInflater): LogBinding =
            LogBinding(inflater.inflate(R.layout.log, null, false) as LinearLayout)
    }
}
