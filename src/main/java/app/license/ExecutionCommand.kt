package app.license

import android.content.Context
import crypto.openSignedConfiguration
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The document reader's licence check: the maker's signed configuration (crypto.openSignedConfiguration) over
 * {"bundleIds": [...], "status", "expiryDate": "yyyy-MM-dd"}.
 */
class ExecutionCommand {
    private var expiry: Calendar? = null

    /** "OK" for a signed, active configuration of this app; otherwise the reason it is refused. */
    fun verify(context: Context, data: String): String {
        // Cleared first, so a refused or failed check never leaves an earlier expiry.
        expiry = null
        try {
            // A null from openSignedConfiguration returns early. A malformed text or a missing key
            // falls to the catch.
            val config = JSONObject(openSignedConfiguration(JSONObject(data)) ?: return "Document reader configuration is not signed")
            val ids = config.getJSONArray("bundleIds")
            if ((0 until ids.length()).none { ids.getString(it) == context.packageName }) return "Document reader is not licensed for this app"
            if (!config.getString("status").equals("active", true)) return "Document reader license is not active"
            // Locale.ROOT keeps the parse the same in every locale.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(config.getString("expiryDate"))!!
            // A passed date still returns "OK". Callers read getExpiryDate, which is then null.
            expiry = Calendar.getInstance().apply { time = date }.takeIf { it.after(Calendar.getInstance()) }
            return "OK"
        } catch (e: Exception) {
            return "Document reader configuration could not be verified"
        }
    }

    /** The licence's expiry; null when it has passed. */
    fun getExpiryDate(): Calendar? = expiry
}
