package crypto

import android.util.Base64
import keystandin.ConfigurationKey
import org.json.JSONObject

/**
 * Opens a configuration the SDKs' maker signed, JSON {"data", "key", "iv", "signature"}: data is AES/CBC under
 * key and iv over Base64 text, and signature is the maker's SHA256withRSA signature of that text. Gives the
 * decoded text, or null when the signature does not match; throws when the configuration cannot be read.
 */
fun openSignedConfiguration(json: JSONObject): String? {
    // Decrypts first, because the signature covers the decrypted Base64 text and not the
    // ciphertext.
    val text = CryptoUtils.INSTANCE.decrypt(json.getString("data"), json.getString("key"), json.getString("iv"))
    if (!CryptoUtils.INSTANCE.verifySignature(text, json.getString("signature"), ConfigurationKey.PUBLIC_KEY)) return null
    // Only a text whose signature matched gets decoded.
    return String(Base64.decode(text, Base64.DEFAULT))
}
