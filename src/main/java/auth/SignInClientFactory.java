/*
 * Builds sign-in clients from GoogleSignInOptions and reports which scopes those options imply.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.List;

import com.google.android.gms.common.internal.ClientSettings;

import signin.SignInClient;

public final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final List getImpliedScopes(Object options) {
        GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) options;
        // Null options give an empty list rather than throwing; otherwise the scopes configured on
        // the options are returned as is.
        return googleSignInOptions == null ? Collections.emptyList() : googleSignInOptions.getScopes();
    }

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings, Object options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Options of any other type throw ClassCastException at this cast.
        return new SignInClient(context, looper, settings, (GoogleSignInOptions) options, callbacks, failedListener);
    }
}
