/*
 * Builds the proxy API's key, client factory and descriptor, plus the proxy API implementation, as
 * static constants.
 */
package auth;

public final class ProxyAuth {
    public static final com.google.android.gms.common.api.Api.ClientKey PROXY_CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey();
    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder PROXY_CLIENT_FACTORY = new ProxyClientFactory();
    /**
     * Static fields start up in text order, so this line must stay below the key and factory it
     * uses, or it would receive nulls.
     */
    public static final com.google.android.gms.common.api.Api<CredentialsOptions> PROXY_API = new com.google.android.gms.common.api.Api<CredentialsOptions>("Auth.PROXY_API", PROXY_CLIENT_FACTORY, PROXY_CLIENT_KEY);
    public static final com.google.android.gms.auth.api.proxy.ProxyApi PROXY_API_IMPL = new proxy.ProxyApiImpl();
}
