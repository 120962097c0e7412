/*
 * Checks a JWT signature by feeding the header bytes, a dot and the payload bytes into a Java
 * Signature and verifying the signature bytes against them.
 */
package jwt;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

public class SignatureVerifier {
    public boolean verifyJwt(String javaJwtAlg, PublicKey publicKey, String headerSegment, String payloadSegment, byte[] signatureBytes) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // The segments are encoded as UTF-8 text exactly as they appear in the token, so they must
        // still be in their Base64url form.
        return verifySegments(javaJwtAlg, publicKey, headerSegment.getBytes(StandardCharsets.UTF_8), payloadSegment.getBytes(StandardCharsets.UTF_8), signatureBytes);
    }

    public boolean verifySegments(String algorithm, PublicKey publicKey, byte[] headerSegment, byte[] payloadSegment, byte[] signatureBytes) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature sig;
        // Takes a Java algorithm name such as "SHA256withRSA"; an unknown name throws
        // NoSuchAlgorithmException.
        sig = Signature.getInstance(algorithm);

        // initVerify must run before any update, or update throws SignatureException.
        sig.initVerify(publicKey);
        sig.update(headerSegment);
        // 46 is '.', the separator between the header and payload segments
        sig.update((byte) 46);
        sig.update(payloadSegment);

        // Returns false when the signature does not match the header and payload.
        return sig.verify(signatureBytes);
    }
}
