/*
 * Signs and verifies JWTs with RSA keys from an RSAKeyProvider, using the JCA algorithm name held
 * by the base class. verify looks up the public key by the token's key ID, URL-safe Base64-decodes
 * the signature, and hands header, payload and signature to SignatureVerifier. sign uses the
 * provider's private key directly. providerForKeys wraps a fixed key pair in a provider that
 * ignores key IDs.
 */
package jwt;

import com.auth0.jwt.exceptions.SignatureGenerationException;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.RSAKeyProvider;

import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

/**
 * RSA signing and verification of a JWT with the keys of a provider.
 */
class RsaAlgorithm extends JwtAlgorithm {
    private final RSAKeyProvider provider;
    private final SignatureVerifier verifier = new SignatureVerifier();

    RsaAlgorithm(String algorithmName, String javaAlgorithm, RSAKeyProvider provider) {
        super(algorithmName, javaAlgorithm);
        if (provider == null) {
            throw new IllegalArgumentException("The Key Provider cannot be null.");
        }
        this.provider = provider;
    }

    /**
     * Either key may be null but not both; a null key fails only when the operation needing it
     * runs.
     */
    static RSAKeyProvider providerForKeys(RSAPublicKey publicKey, RSAPrivateKey privateKey) {
        if (publicKey == null && privateKey == null) {
            throw new IllegalArgumentException("Both provided Keys cannot be null.");
        }
        return new RSAKeyProvider() {
            @Override
            public RSAPublicKey getPublicKeyById(String keyId) {
                return publicKey;
            }

            @Override
            public RSAPrivateKey getPrivateKey() {
                return privateKey;
            }

            @Override
            public String getPrivateKeyId() {
                // No private key ID, so getSigningKeyId yields null for fixed key pairs.
                return null;
            }
        };
    }

    @Override
    public void verify(DecodedJWT jwt) throws SignatureVerificationException {
        try {
            RSAPublicKey publicKey = provider.getPublicKeyById(jwt.getKeyId());
            // Thrown here, then wrapped by the generic catch into a
            // SignatureVerificationException.
            if (publicKey == null) {
                throw new IllegalStateException("The given Public Key is null.");
            }
            byte[] signature = Base64.getUrlDecoder().decode(jwt.getSignature());
            if (!verifier.verifyJwt(javaAlgorithm, publicKey, jwt.getHeader(), jwt.getPayload(), signature)) {
                throw new SignatureVerificationException(this);
            }
        } catch (SignatureVerificationException e) {
            throw e;
        } catch (Exception e) {
            throw new SignatureVerificationException(this, e);
        }
    }

    @Override
    public byte[] sign(byte[] content) throws SignatureGenerationException {
        try {
            RSAPrivateKey privateKey = provider.getPrivateKey();
            if (privateKey == null) {
                throw new IllegalStateException("The given Private Key is null.");
            }
            Signature signature = Signature.getInstance(javaAlgorithm);
            signature.initSign(privateKey);
            signature.update(content);
            return signature.sign();
        } catch (Exception e) {
            throw new SignatureGenerationException(this, e);
        }
    }

    @Override
    public String getSigningKeyId() {
        return provider.getPrivateKeyId();
    }
}
