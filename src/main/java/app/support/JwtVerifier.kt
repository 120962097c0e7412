package app.support

import android.util.Base64
import com.auth0.android.jwt.Claim
import com.auth0.android.jwt.JWT
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.util.Date
import y7.a_2
import y7.c_2

class JwtVerifier {

    /**
     * Throws when verification fails; returning normally means the token passed the verifier.
     */
    fun verifySignature(token: String, publicKey: RSAPublicKey) {
        // 1. Split token into parts
        val parts = token.split(".")

        // 2. Parse the header and payload
        val jwt = JWT(token)

        // 3. Create the JwtContext
        val context = JwtContext(jwt, token, parts)

        // 4. Create and initialize the verifier
        val verifier = u7.b_2.a(Rs256Algorithm(publicKey, context))
            .a()
            .build()

        // 5. Perform the verification
        verifier.j(context)
    }

    class Rs256Algorithm(
        private val publicKey: RSAPublicKey,
        private val jwtContext: JwtContext
    ) : v7.a_2("RS256", "SHA256withRSA") {

        override fun e(context: c_2) {
            // For verification, we just need to check the signature
            val signature = Signature.getInstance("SHA256withRSA").apply {
                initVerify(publicKey)
                // Signed content is header.payload taken from jwtContext
                update(jwtContext.i().toByteArray())
                // The dot separator has to be part of the signed bytes, or a valid signature would
                // not verify.
                update('.'.code.toByte())
                update(jwtContext.h().toByteArray())
            }

            // JWT segments use unpadded base64url, so the URL_SAFE flag is required to decode the
            // signature.
            val signatureBytes = Base64.decode(jwtContext.f(), Base64.URL_SAFE)
            if (!signature.verify(signatureBytes)) {
                throw IllegalStateException("Verification failed")
            }
        }
    }

    class JwtContext(private val jwt: JWT,private val token:String,private val parts: List<String>) :
        c_2 {
        // Implement JwtContext methods
        override fun a(): Date? {
            return jwt.l()
        }

        override fun b(): String? {
            return  jwt.m()
        }

        override fun c(): Date? {
            return jwt.e()
        }

        override fun d(name: String): a_2 {
            return JwtClaimAccessor(jwt.getClaim(name))
        }

        override fun e(): Date? {
            return jwt.j()
        }

        override fun f(): String {
            // Index 2 is the signature; a token with fewer than three parts throws
            // IndexOutOfBoundsException.
            return parts[2]
        }

        override fun g(): String? {
            return jwt.getClaim("key").e()
        }

        override fun getAlgorithm(): String? {
            return jwt.h()["alg"]
        }
        override fun getId(): String? {
            return jwt.i()
        }
        override fun h(): String {
            return parts[1]
        }

        override fun i(): String {
            return parts[0]
        }

        override fun j(): String? {
            return jwt.k()
        }

        override fun k(): MutableList<String?>? {
            return jwt.c()
        }

        class JwtClaimAccessor(private val claim: Claim) : a_2 {
            override fun a(): Int? {
                return claim.a()
            }

            override fun b(): Long? {
                return claim.b()
            }

            override fun c(): Date? {
                return claim.c()
            }

            override fun d(): Double? {
                return claim.d()
            }

            override fun e(): String? {
                return claim.e()
            }

            override fun f(): Boolean? {
                return claim.f()
            }

            override fun g(): Boolean {
                return claim == null
            }

            override fun <T> h(c: Class<T>): T? {
                return claim.g(c)
            }
        }
    }
}
