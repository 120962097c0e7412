/*
 * Checks the signature of an RS256 JWT against a given RSA public key by pairing the Android JWT
 * parser with the java-jwt verifier API. verifySignature parses the token and wraps it in
 * JwtContext, so it can be passed where a DecodedJWT is expected. It then builds a verifier around
 * Rs256Algorithm, which recomputes SHA256withRSA over the raw header and payload segments held in
 * that same JwtContext. JwtClaimAccessor adapts the Android library's claims to the verifier's
 * Claim interface. Every failure is reported by throwing.
 */
package app.support

import android.util.Base64
import com.auth0.android.jwt.Claim
import com.auth0.android.jwt.JWT
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.util.Date
import com.auth0.jwt.algorithms.Algorithm
import com.auth0.jwt.interfaces.DecodedJWT
import com.auth0.jwt.interfaces.Claim as ClaimAccessor

class JwtVerifier {

    fun verifySignature(token: String, publicKey: RSAPublicKey) {
        // 1. Split token into parts
        val parts = token.split(".")

        // 2. Parse the header and payload
        val jwt = JWT(token)

        // 3. Create the JwtContext
        val context = JwtContext(jwt, token, parts)

        // 4. Create and initialize the verifier
        val verifier = com.auth0.jwt.JWT.require(Rs256Algorithm(publicKey, context))
            .ignoreIssuedAt()
            .build()

        // 5. Perform the verification
        verifier.verify(context)
    }

    class Rs256Algorithm(
        private val publicKey: RSAPublicKey,
        private val jwtContext: JwtContext
    ) : Algorithm("RS256", "SHA256withRSA") {

        override fun sign(contentBytes: ByteArray): ByteArray =
            throw UnsupportedOperationException("This algorithm only verifies")

        /**
         * The DecodedJWT argument is not read; the signed segments come from the JwtContext given
         * at construction, which verifySignature also passes to the verifier, so both refer to the
         * same token.
         */
        override fun verify(context: DecodedJWT) {
            // For verification, we just need to check the signature
            val signature = Signature.getInstance("SHA256withRSA").apply {
                // The signed input is the header segment, a dot, and the payload segment exactly
                // as they appear in the token; for "aaa.bbb.ccc" the signature is checked over
                // "aaa.bbb".
                initVerify(publicKey)
                // Signed content is header.payload taken from jwtContext
                update(jwtContext.header.toByteArray())
                update('.'.code.toByte())
                update(jwtContext.payload.toByteArray())
            }

            // URL_SAFE decoding matches the base64url alphabet used for the signature segment.
            val signatureBytes = Base64.decode(jwtContext.signature, Base64.URL_SAFE)
            // A mismatch throws IllegalStateException rather than a java-jwt exception type, so
            // callers catching only library exceptions will not see it.
            if (!signature.verify(signatureBytes)) {
                throw IllegalStateException("Verification failed")
            }
        }
    }

    class JwtContext(private val jwt: JWT,private val token:String,private val parts: List<String>) :
        DecodedJWT {
        override fun getToken(): String = token

        /**
         * Each claim from the Android parser is wrapped so the java-jwt verifier can read it
         * through its own Claim interface.
         */
        override fun getClaims(): Map<String, ClaimAccessor> = jwt.claims.mapValues { JwtClaimAccessor(it.value) }

        override fun getType(): String? = jwt.header["typ"]

        override fun getContentType(): String? = jwt.header["cty"]

        /**
         * Header claims are decoded again from the raw token by the java-jwt decoder, not taken
         * from the Android parser.
         */
        override fun getHeaderClaim(name: String): ClaimAccessor = com.auth0.jwt.JWT.decode(token).getHeaderClaim(name)

        // Implement JwtContext methods
        override fun getExpiresAt(): Date? {
            return jwt.expiresAt
        }

        override fun getIssuer(): String? {
            return  jwt.issuer
        }

        override fun getIssuedAt(): Date? {
            return jwt.issuedAt
        }

        override fun getClaim(name: String): ClaimAccessor {
            return JwtClaimAccessor(jwt.getClaim(name))
        }

        override fun getNotBefore(): Date? {
            return jwt.notBefore
        }

        override fun getSignature(): String {
            // parts holds the dot-separated segments in order: index 0 is the header, 1 the
            // payload and 2 the signature.
            return parts[2]
        }

        override fun getKeyId(): String? {
            // The key id is read from a payload claim named "key", not from the header.
            return jwt.getClaim("key").asString()
        }

        override fun getAlgorithm(): String? {
            return jwt.header["alg"]
        }
        override fun getId(): String? {
            return jwt.id
        }
        override fun getPayload(): String {
            return parts[1]
        }

        override fun getHeader(): String {
            return parts[0]
        }

        override fun getSubject(): String? {
            return jwt.subject
        }

        override fun getAudience(): List<String>? {
            return jwt.audience
        }

        class JwtClaimAccessor(private val claim: Claim) : ClaimAccessor {
            override fun isMissing(): Boolean = false

            override fun <T> asArray(c: Class<T>): Array<T>? = claim.asArray(c)

            override fun <T> asList(c: Class<T>): List<T>? = claim.asList(c)

            @Suppress("UNCHECKED_CAST")
            override fun asMap(): Map<String, Any>? = claim.asObject(Map::class.java) as Map<String, Any>?

            override fun asInt(): Int? {
                return claim.asInt()
            }

            override fun asLong(): Long? {
                return claim.asLong()
            }

            override fun asDate(): Date? {
                return claim.asDate()
            }

            override fun asDouble(): Double? {
                return claim.asDouble()
            }

            override fun asString(): String? {
                return claim.asString()
            }

            override fun asBoolean(): Boolean? {
                return claim.asBoolean()
            }

            override fun isNull(): Boolean {
                return claim == null
            }

            override fun <T> `as`(c: Class<T>): T? {
                return claim.asObject(c)
            }
        }
    }
}
