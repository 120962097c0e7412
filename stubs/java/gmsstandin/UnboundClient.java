// Stand-in base for Google Play services' GmsClients: Play services are not on this machine and the sign-in
// services are not rebuilt. Its service never binds, so a connect fails.
package gmsstandin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public abstract class UnboundClient extends GmsClient<IInterface> {
    private final String service;

    protected UnboundClient(String service, Context context, Looper looper, ClientSettings settings,
                            GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
        super(context, looper, 0, settings, callbacks, failedListener);
        this.service = service;
    }

    protected UnboundClient(String service, Context context, Looper looper, ClientSettings settings,
                            ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, looper, 0, settings, callbacks, failedListener);
        this.service = service;
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        // Returns null here, while a real Play services client wraps the binder in its service's
        // AIDL proxy.
        return null;
    }

    @Override
    protected String getServiceDescriptor() {
        // A real client returns its service's AIDL interface descriptor.
        return "stand-in." + service;
    }

    @Override
    protected String getStartServiceAction() {
        return "stand-in." + service + ".START";
    }
}
