package crypto

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Encrypts what the face SDK sends out: AES/CBC under a Base64 key with a fresh IV. */
object Encryptor {
    /** Base64 of the IV followed by the ciphertext of [text]. */
    fun encrypt(text: String, key: String?): String {
        // Each call takes a new random IV and sends it ahead of the ciphertext, so equal texts
        // encrypt differently.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The key must decode to 16, 24 or 32 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"), IvParameterSpec(iv))
        // With UTF-8 text, 5 bytes pad to 16, so the output is Base64 of 32 bytes, IV included.
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
