package util

import com.fenvabex.mfl.face.SDK
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Fingerprints of face images. */
object HashUtils {
    /** HMAC-SHA256 of [data] keyed with the client's secret key; plain SHA-256 when no key was given. */
    @JvmStatic
    fun hashHmac(data: ByteArray): ByteArray {
        // With no key the result is an unkeyed SHA-256 digest; both are 32 bytes, so length does
        // not tell them apart.
        val key = SDK.getInstance().hmacSecretKey?.value ?: return MessageDigest.getInstance("SHA-256").digest(data)
        return Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(key, "HmacSHA256"))
            doFinal(data)
        }
    }
}
