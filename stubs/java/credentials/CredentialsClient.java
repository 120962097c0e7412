// Stand-in for Google Play services' credentials client: see gmsstandin.UnboundClient.
package credentials;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import auth.SaveOptions;
import gmsstandin.UnboundClient;

public class CredentialsClient extends UnboundClient {
    public CredentialsClient(Context context, Looper looper, ClientSettings settings, SaveOptions options,
                             GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super("credentials", context, looper, settings, callbacks, failedListener);
    }
}
