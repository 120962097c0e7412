/*
 * Gives Kotlin callers access to a native library: it decrypts a bundled asset into a TensorFlow
 * Lite Interpreter, encrypts and decrypts byte arrays, checks license signatures and copies or
 * crops image planes. Most public wrappers hand their arguments straight to a private external
 * function. loadNativeLibrary must run before any of these calls. verifyActivationToken is the
 * only path done in Kotlin: it rebuilds an RSA public key from native data, then checks a JWT with
 * one of two verifiers chosen by API level.
 */
package com.calnevia.live.core

import android.content.res.AssetManager
import android.os.Build
import androidx.annotation.Keep
import com.calnevia.live.security.model.License
import core.CoreInternal
import com.auth0.jwt.JWT as JwtVerifierFactory
import jwt.JwtAlgorithm
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec

object NativeLibWrapper {
    /**
     * Reads assets through CoreInternal.context, so that context must be set before a model is
     * loaded.
     */
    fun loadModel(filename: String): Interpreter =
        decryptAsset(CoreInternal.context.assets, filename)

    fun decrypt(byteArray: ByteArray): ByteArray = decryptByteArray(byteArray)

    fun encrypt(byteArray: ByteArray): ByteArray = encryptByteArray(byteArray)

    /**
     * Until this succeeds, every external call below fails with UnsatisfiedLinkError.
     */
    fun loadNativeLibrary() = System.loadLibrary("oz_native")

    fun verifyLicense(license: License): Boolean {
        // Each license string is passed as its UTF-8 bytes, which is Kotlin's default for
        // toByteArray.
        return isLicenseValid(
            license.encodedPublicKey.toByteArray(),
            license.payloadB64.toByteArray(),
            license.signature.toByteArray()
        )
    }

    /**
     * Returns nothing, so a bad token shows up only as an exception thrown by the verify step.
     */
    fun verifyActivationToken(activationToken: String) {
        // The native string is Base64 of an X.509 encoded key, and Base64.DEFAULT accepts embedded
        // line breaks.
        val key_data = android.util.Base64.decode(getJWTToken(), android.util.Base64.DEFAULT)
        val spec = X509EncodedKeySpec(key_data)
        val fact = KeyFactory.getInstance("RSA")
        val publicKey = fact.generatePublic(spec)

        // API 26 and above use the builder-style verifier, with the token's issued-at claim
        // ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            JwtVerifierFactory
                .require(JwtAlgorithm.fromRsaKeys(publicKey as RSAPublicKey, null))
                .ignoreIssuedAt()
                .build()
                .verify(activationToken)
        } else
            // Fallback signature check for API levels below 26
            app.support.JwtVerifier().verifySignature(
                activationToken,
                publicKey as RSAPublicKey
            )
    }

    private external fun decryptAsset(am: AssetManager, filename: String): Interpreter

    private external fun isLicenseValid(
        pub: ByteArray,
        _payload: ByteArray,
        signature: ByteArray
    ): Boolean

    private external fun getJWTToken(): String

    private external fun decryptByteArray(byteArray: ByteArray): ByteArray

    private external fun encryptByteArray(byteArray: ByteArray): ByteArray

    @Keep
    external fun putPairsSwapped(
        dst: ByteBuffer,
        dstOffset: Int,
        src: ByteArray,
        srcOffset: Int,
        length: Int
    ): Boolean

    @Keep
    external fun extractPlaneCropped(
        src: ByteBuffer,
        srcRowStride: Int,
        srcPixelStride: Int,
        crop_x: Int,
        crop_y: Int,
        cropW: Int,
        cropH: Int,
        dst: ByteArray,
        dstOffset: Int,
        dstRowStride: Int,
        dstPixelStride: Int
    ): Boolean

    @Keep
    external fun sampleNV12(
        src: ByteArray,
        dst: ByteArray,
        crop_x: Int,
        crop_y: Int,
        srcStride: Int
    ): Boolean

    @Keep
    external fun copyPlane(
        src: ByteArray,
        crop_x: Int,
        crop_y: Int,
        srcStride: Int,
        dst: ByteBuffer,
        dstOffset: Int,
        dstStride: Int,
        srcPlaneWidth: Int,
        srcPlaneHeight: Int
    ): Boolean
}
