/*
 * Base for JWT signing algorithms that keeps the JWT name and the Java signature name and requires
 * subclasses to verify a decoded token. The static factories always build an RS256 RsaAlgorithm,
 * from a key provider or from a public and private key pair.
 */
package jwt;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.SignatureVerificationException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.RSAKeyProvider;

public abstract class JwtAlgorithm extends Algorithm {
    /**
     * Kept here as well as being passed to the superclass, so the getters below read these copies.
     */
    public final String javaAlgorithm;
    public final String name;

    public abstract void verify(DecodedJWT jwt) throws SignatureVerificationException;

    public JwtAlgorithm(String algorithmName, String javaAlgorithm) {
        super(algorithmName, javaAlgorithm);
        this.name = algorithmName;
        this.javaAlgorithm = javaAlgorithm;
    }

    public String getName() {
        return this.name;
    }

    public String getJavaAlgorithm() {
        return this.javaAlgorithm;
    }

    @Override
    public String toString() {
        return this.javaAlgorithm;
    }

    public static JwtAlgorithm fromRsaKeys(RSAPublicKey publicKey, RSAPrivateKey privateKey) throws IllegalArgumentException {
        // The key pair is wrapped in a provider first, so both factories create the algorithm the
        // same way.
        return fromProvider(RsaAlgorithm.providerForKeys(publicKey, privateKey));
    }

    public static JwtAlgorithm fromProvider(RSAKeyProvider provider) throws IllegalArgumentException {
        // Always RS256 with SHA256withRSA, whatever keys the provider supplies.
        return new RsaAlgorithm("RS256", "SHA256withRSA", provider);
    }
}
