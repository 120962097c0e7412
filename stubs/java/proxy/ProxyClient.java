// Stand-in for Google Play services' proxy client: see gmsstandin.UnboundClient.
package proxy;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import auth.CredentialsOptions;
import gmsstandin.UnboundClient;

/**
 * Ignores the credentials options and passes the rest to UnboundClient as "proxy".
 */
public class ProxyClient extends UnboundClient {
    public ProxyClient(Context context, Looper looper, ClientSettings settings, CredentialsOptions options,
                       ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super("proxy", context, looper, settings, callbacks, failedListener);
    }
}
