// Stand-in for Google Play services' GoogleSignInApi implementation: Play services are not on this machine and
// sign-in is not rebuilt, so every call is refused.
package signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Every method throws UnsupportedOperationException instead of giving the intent, result or
 * pending result that the Play services implementation gives.
 */
public class SignInApiImpl implements GoogleSignInApi {
    @Override
    public Intent getSignInIntent(GoogleApiClient client) {
        throw new UnsupportedOperationException("Google Play services are not on this machine");
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        throw new UnsupportedOperationException("Google Play services are not on this machine");
    }

    @Override
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        throw new UnsupportedOperationException("Google Play services are not on this machine");
    }

    @Override
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        throw new UnsupportedOperationException("Google Play services are not on this machine");
    }

    @Override
    public PendingResult<Status> signOut(GoogleApiClient client) {
        throw new UnsupportedOperationException("Google Play services are not on this machine");
    }
}
