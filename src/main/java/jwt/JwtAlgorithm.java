package jwt;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import w7.DetectionResult;

import y7.DecodedJwt;
import y7.RsaKeyProvider;

/**
 * Pairs the JWT "alg" header name with the java.security algorithm name used for signing.
 */
public abstract class JwtAlgorithm {
    public final String javaAlgorithm;
    public final String name;

    public abstract void sign(DecodedJwt jwt) throws DetectionResult;

    public JwtAlgorithm(String algorithmName, String javaAlgorithm) {
        this.name = algorithmName;
        this.javaAlgorithm = javaAlgorithm;
    }

    public String getName() {
        return this.name;
    }

    public String getJavaAlgorithm() {
        return this.javaAlgorithm;
    }

    /**
     * Returns the Java name, not the JWT name, so code printing this gets e.g. "SHA256withRSA".
     */
    @Override
    public String toString() {
        return this.javaAlgorithm;
    }

    public static JwtAlgorithm fromRsaKeys(RSAPublicKey publicKey, RSAPrivateKey privateKey) throws IllegalArgumentException {
        return fromProvider(RsaAlgorithm.providerForKeys(publicKey, privateKey));
    }

    /**
     * Always builds RS256; no other algorithm can be produced here.
     */
    public static JwtAlgorithm fromProvider(RsaKeyProvider provider) throws IllegalArgumentException {
        return new RsaAlgorithm("RS256", "SHA256withRSA", provider);
    }
}
