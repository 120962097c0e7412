// Stand-in for Google Play services' sign-in client: see gmsstandin.UnboundClient.
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import gmsstandin.UnboundClient;

/**
 * Ignores the sign-in options and passes the rest to UnboundClient as "sign-in".
 */
public class SignInClient extends UnboundClient {
    public SignInClient(Context context, Looper looper, ClientSettings settings, GoogleSignInOptions options,
                        GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super("sign-in", context, looper, settings, callbacks, failedListener);
    }
}
