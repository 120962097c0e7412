/*
 * Builds the proxy client for the proxy API descriptor, passing all connection arguments through
 * unchanged.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;

import proxy.ProxyClient;

public final class ProxyClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, ConnectionCallbacks connectionListener, OnConnectionFailedListener failedListener) {
        // Options must be a CredentialsOptions; any other type throws ClassCastException, and null
        // passes through.
        return new ProxyClient(context, looper, settings, (CredentialsOptions) options, connectionListener, failedListener);
    }
}
