/*
 * Decrypts Base64 AES-CBC data and checks Base64 RSA SHA-256 signatures against a Base64 X.509
 * public key. verifySignature checks its arguments for null and then hands off to
 * verifyWithPublicKey, which turns the key string into a key object through parsePublicKey. All
 * three inputs to each operation are Base64 text decoded with the default flags, and failures come
 * out as the checked crypto exceptions the methods declare.
 */
package crypto;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

public final class CryptoUtils {
    /**
     * Single shared instance; the class keeps no state, so the same instance can serve every call.
     */
    public static final CryptoUtils INSTANCE = new CryptoUtils();

    public final String decrypt(String dataToDecrypt, String aesKeyString, String ivKeyString) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(dataToDecrypt, "dataToDecrypt");
        Intrinsics.checkNotNullParameter(aesKeyString, "aesKeyString");
        Intrinsics.checkNotNullParameter(ivKeyString, "ivKeyString");
        // CBC with PKCS7 padding means the ciphertext must be a whole number of 16-byte blocks and
        // the key and IV must match those used for encryption.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
        // Flag 0 is Base64.DEFAULT; the decoded IV must be 16 bytes for AES-CBC or init throws
        // InvalidAlgorithmParameterException.
        byte[] ivKey_ = Base64.decode(ivKeyString, 0);
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivKey_);
        byte[] aesKey_ = Base64.decode(aesKeyString, 0);
        // The key size comes from the decoded length: 16, 24 or 32 bytes give AES-128, 192 or 256,
        // and other lengths fail in init with InvalidKeyException.
        SecretKeySpec aesKey = new SecretKeySpec(aesKey_, "AES");
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, aesKey, paramSpec);
        byte[] dataToDecrypt_ = Base64.decode(dataToDecrypt, 0);
        // A wrong key or IV usually shows up here as BadPaddingException, and a length that is not
        // a multiple of 16 as IllegalBlockSizeException.
        byte[] cipherText = cipher.doFinal(dataToDecrypt_);
        Intrinsics.checkNotNullExpressionValue(cipherText, "cipherText");
        // The decrypted bytes are read as UTF-8 text.
        return new String(cipherText, Charsets.UTF_8);
    }

    /**
     * Expects the Base64 of a DER X.509 SubjectPublicKeyInfo RSA key; other encodings throw
     * InvalidKeySpecException.
     */
    public final Key parsePublicKey(String publicKeyString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decode = Base64.decode(publicKeyString, 0);
        Intrinsics.checkNotNullExpressionValue(decode, "decode(publicKeyString, Base64.DEFAULT)");
        KeySpec keySpec = new X509EncodedKeySpec(decode);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PublicKey generatePublic = fact.generatePublic(keySpec);
        Intrinsics.checkNotNullExpressionValue(generatePublic, "fact.generatePublic(spec)");
        return generatePublic;
    }

    public final boolean verifySignature(String aesDecryptedData, String rsaSignature, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        Intrinsics.checkNotNullParameter(aesDecryptedData, "aesDecryptedData");
        Intrinsics.checkNotNullParameter(rsaSignature, "rsaSignature");
        Intrinsics.checkNotNullParameter(publicKey, "publicKey");
        return verifyWithPublicKey(aesDecryptedData, rsaSignature, publicKey);
    }

    /**
     * Parses the key again on each call, so no key object is cached between verifications.
     */
    public final boolean verifyWithPublicKey(String aesDecryptedData, String rsaSignature, String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        PublicKey pubKey = (PublicKey) parsePublicKey(publicKey);
        Signature verifier = Signature.getInstance("SHA256withRSA");
        Intrinsics.checkNotNullExpressionValue(verifier, "getInstance(\"SHA256withRSA\")");
        verifier.initVerify(pubKey);
        // The signed data is Base64-decoded first, so the signature must cover the raw bytes
        // rather than the Base64 text.
        byte[] decode = Base64.decode(aesDecryptedData, 0);
        Intrinsics.checkNotNullExpressionValue(decode, "decode(aesDecryptedData, Base64.DEFAULT)");
        verifier.update(decode);
        // The signature text is turned into UTF-8 bytes and then Base64-decoded, giving the same
        // result as decoding the string directly.
        byte[] sigBytes = Base64.decode(rsaSignature.getBytes(Charsets.UTF_8), 0);
        Intrinsics.checkNotNullExpressionValue(sigBytes, "decode(rsaSignature.toByteArray(), Base64.DEFAULT)");
        // A signature that does not match returns false, while a malformed signature can throw
        // SignatureException instead.
        return verifier.verify(sigBytes);
    }
}
