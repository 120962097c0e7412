// Stand-in for Google Play services' ProxyApi implementation: Play services are not on this machine and the
// sign-in services are not rebuilt, so every call is refused.
package proxy;

import com.google.android.gms.auth.api.proxy.ProxyApi;
import com.google.android.gms.auth.api.proxy.ProxyRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Each call throws here, where Play services return a pending result.
 */
public class ProxyApiImpl implements ProxyApi {
    @Override
    public PendingResult<SpatulaHeaderResult> getSpatulaHeader(GoogleApiClient client) {
        throw new UnsupportedOperationException("Google Play services are not on this machine");
    }

    @Override
    public PendingResult<ProxyResult> performProxyRequest(GoogleApiClient client, ProxyRequest request) {
        throw new UnsupportedOperationException("Google Play services are not on this machine");
    }
}
