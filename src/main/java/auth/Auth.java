/*
 * Sets up the client keys, client factories and API descriptors for the credentials, sign-in and
 * proxy services in one static block, and exposes them as constants. Each API descriptor pairs a
 * display name with the factory that builds its client and the key that identifies it. The proxy
 * entries are taken from ProxyAuth, and the account API is a fresh sign-in implementation.
 */
package auth;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class Auth {
    public static final com.google.android.gms.common.api.Api.ClientKey CREDENTIALS_CLIENT_KEY;
    public static final com.google.android.gms.common.api.Api.ClientKey GOOGLE_SIGN_IN_CLIENT_KEY;
    public static final com.google.android.gms.auth.api.signin.GoogleSignInApi ACCOUNT_API;
    @Deprecated
    public static final com.google.android.gms.common.api.Api<CredentialsOptions> PROXY_API;
    @Deprecated
    public static final com.google.android.gms.auth.api.proxy.ProxyApi PROXY;
    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder CREDENTIALS_CLIENT_FACTORY;
    public static final com.google.android.gms.common.api.Api.AbstractClientBuilder SIGN_IN_CLIENT_FACTORY;
    public static final com.google.android.gms.common.api.Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API;

    static {
        CREDENTIALS_CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey();

        GOOGLE_SIGN_IN_CLIENT_KEY = new com.google.android.gms.common.api.Api.ClientKey();
        // The factories and keys are assigned before the API descriptors below are built, because
        // each descriptor is constructed from one factory and one key.
        CREDENTIALS_CLIENT_FACTORY = new CredentialsClientFactory();
        SIGN_IN_CLIENT_FACTORY = new SignInClientFactory();
        // Reading ProxyAuth here runs its static initializer first, so the proxy key, factory and
        // descriptor exist before they are copied.
        PROXY_API = ProxyAuth.PROXY_API;
        // The credentials API is built but not kept in a field
        new com.google.android.gms.common.api.Api<>("Auth.CREDENTIALS_API", CREDENTIALS_CLIENT_FACTORY, CREDENTIALS_CLIENT_KEY);
        GOOGLE_SIGN_IN_API = new com.google.android.gms.common.api.Api<>("Auth.GOOGLE_SIGN_IN_API", SIGN_IN_CLIENT_FACTORY, GOOGLE_SIGN_IN_CLIENT_KEY);
        PROXY = ProxyAuth.PROXY_API_IMPL;
        ACCOUNT_API = new signin.SignInApiImpl();
    }
}
