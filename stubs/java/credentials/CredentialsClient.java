// Stand-in for Google Play services' credentials client: Play services are not on this machine and the sign-in
// services are not rebuilt. It is a plain GmsClient whose service never binds, so a connect fails.
package credentials;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class CredentialsClient extends GmsClient<IInterface> {
    public CredentialsClient(Context context, Looper looper, ClientSettings settings, auth.SaveOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 0, settings, callbacks, failedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "stand-in.credentials";
    }

    @Override
    protected String getStartServiceAction() {
        return "stand-in.credentials.START";
    }
}
