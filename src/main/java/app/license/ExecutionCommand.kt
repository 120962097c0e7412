package app.license

import android.content.Context
import android.util.Base64
import crypto.CryptoUtils
import keystandin.ConfigurationKey
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The document reader's licence check. The configuration comes as JSON {"data", "key", "iv", "signature"}, as
 * the face SDK's does: data is the Base64 text of {"bundleIds": [...], "status", "expiryDate": "yyyy-MM-dd"},
 * AES/CBC-encrypted under key and iv, and signature is the maker's SHA256withRSA signature of that text.
 */
class ExecutionCommand {
    private var expiry: Calendar? = null

    /** "OK" for a signed, active configuration of this app; otherwise the reason it is refused. */
    fun verify(context: Context, data: String): String {
        expiry = null
        try {
            val json = JSONObject(data)
            val text = CryptoUtils.INSTANCE.decrypt(json.getString("data"), json.getString("key"), json.getString("iv"))
            if (!CryptoUtils.INSTANCE.verifySignature(text, json.getString("signature"), ConfigurationKey.PUBLIC_KEY)) {
                return "Document reader configuration is not signed"
            }
            val config = JSONObject(String(Base64.decode(text, Base64.DEFAULT)))
            val ids = config.getJSONArray("bundleIds")
            if ((0 until ids.length()).none { ids.getString(it) == context.packageName }) return "Document reader is not licensed for this app"
            if (!config.getString("status").equals("active", true)) return "Document reader license is not active"
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(config.getString("expiryDate"))!!
            expiry = Calendar.getInstance().apply { time = date }.takeIf { it.after(Calendar.getInstance()) }
            return "OK"
        } catch (e: Exception) {
            return "Document reader configuration could not be verified"
        }
    }

    /** The licence's expiry; null when it has passed. */
    fun getExpiryDate(): Calendar? = expiry
}
