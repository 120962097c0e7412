// Stand-in for Google Play services' proxy client: Play services are not on this machine and the sign-in
// services are not rebuilt. It is a plain GmsClient whose service never binds, so a connect fails.
package proxy;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class ProxyClient extends GmsClient<IInterface> {
    public ProxyClient(Context context, Looper looper, ClientSettings settings, auth.CredentialsOptions options, com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks, com.google.android.gms.common.api.internal.OnConnectionFailedListener failedListener) {
        super(context, looper, 0, settings, callbacks, failedListener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        return "stand-in.proxy";
    }

    @Override
    protected String getStartServiceAction() {
        return "stand-in.proxy.START";
    }
}
