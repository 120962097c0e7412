/*
 * Checks CryptoUtils.INSTANCE against values built directly with the Java crypto APIs: AES-CBC
 * decryption from Base64 text, key and IV, and SHA256withRSA verification with a Base64 public
 * key.
 */
package crypto

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.InvalidKeySpecException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class CryptoUtilsTest {

    private fun b64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    @Test
    fun decryptsWhatAesCbcEncrypted() {
        // A 32-byte key, so AES-256.
        val key = ByteArray(32) { it.toByte() }
        val iv = ByteArray(16) { (it * 3).toByte() }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        // The check mark makes the round trip pass only if decrypt reads the bytes back as UTF-8,
        // the encoding toByteArray used.
        val encrypted = b64(cipher.doFinal("configuration ✓".toByteArray()))
        assertEquals("configuration ✓", CryptoUtils.INSTANCE.decrypt(encrypted, b64(key), b64(iv)))
    }

    @Test
    fun verifiesSignaturesOverTheDecodedData() {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val data = "payload".toByteArray()
        val signature = Signature.getInstance("SHA256withRSA").run { initSign(pair.private); update(data); sign() }
        val publicKey = b64(pair.public.encoded)
        // The key is passed in its X.509 encoding and must come back equal.
        assertEquals(pair.public, CryptoUtils.INSTANCE.parsePublicKey(publicKey))
        assertTrue(CryptoUtils.INSTANCE.verifySignature(b64(data), b64(signature), publicKey))
        // The same signature over other data must fail.
        assertFalse(CryptoUtils.INSTANCE.verifySignature(b64("other".toByteArray()), b64(signature), publicKey))
        try {
            // Twenty bytes that form no encoded key must throw InvalidKeySpecException.
            CryptoUtils.INSTANCE.parsePublicKey(b64(ByteArray(20)))
            throw AssertionError("parsed")
        } catch (expected: InvalidKeySpecException) {
        }
    }
}
