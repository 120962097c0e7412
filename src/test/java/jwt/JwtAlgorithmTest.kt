/*
 * Tests JwtAlgorithm.fromRsaKeys with java-jwt: the algorithm is RS256 and signs and verifies a
 * token. It rejects a tampered token or a foreign public key, and refuses to be built with no
 * keys.
 */
package jwt

import com.auth0.jwt.JWT
import com.auth0.jwt.exceptions.SignatureVerificationException
import org.junit.Assert.assertEquals
import org.junit.Test
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPrivateKey
import java.security.interfaces.RSAPublicKey

class JwtAlgorithmTest {

    private fun keys() = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    @Test
    fun signedTokenVerifiesAndATamperedOneDoesNot() {
        val pair = keys()
        val algorithm = JwtAlgorithm.fromRsaKeys(pair.public as RSAPublicKey, pair.private as RSAPrivateKey)
        assertEquals("RS256", algorithm.name)
        val token = JWT.create().withSubject("device-1").sign(algorithm)
        assertEquals("device-1", JWT.require(algorithm).build().verify(token).subject)

        val parts = token.split(".")
        // Header and signature of the first token around the payload of a second, so the signature
        // no longer matches.
        val tampered = listOf(parts[0], JWT.create().withSubject("device-2").sign(algorithm).split(".")[1], parts[2]).joinToString(".")
        val other = keys()
        // The second algorithm is built from another pair's public key and no private key.
        for (bad in listOf(tampered to algorithm, token to JwtAlgorithm.fromRsaKeys(other.public as RSAPublicKey, null))) {
            try {
                JWT.require(bad.second).build().verify(bad.first)
                throw AssertionError("verified")
            } catch (expected: SignatureVerificationException) {
            }
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesNoKeys() {
        JwtAlgorithm.fromRsaKeys(null, null)
    }
}
