/*
 * Turns the generic client-build request into a credentials client, passing every argument
 * straight through.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import com.google.android.gms.common.internal.ClientSettings;

import credentials.CredentialsClient;

public final class CredentialsClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // The options object is cast to SaveOptions, so any other options type throws
        // ClassCastException here, while null passes the cast.
        return new CredentialsClient(context, looper, settings, (SaveOptions) options, callbacks, failedListener);
    }
}
