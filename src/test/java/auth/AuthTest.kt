/*
 * Robolectric tests of the auth API descriptors and option holders. They cover the descriptors'
 * names and implied scopes, the bundle form of SaveOptions and equality after copying it, and
 * CredentialsOptions equality judged by bundle content.
 */
package auth

import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    @Test
    fun apiDescriptorsCarryTheirNames() {
        // zad() is the name and zaa() the client builder, as Play services' Api calls them
        assertEquals("Auth.GOOGLE_SIGN_IN_API", Auth.GOOGLE_SIGN_IN_API.zad())
        assertEquals("Auth.PROXY_API", Auth.PROXY_API.zad())
        // Auth.PROXY must equal the implementation object that ProxyAuth exposes.
        assertEquals(ProxyAuth.PROXY_API_IMPL, Auth.PROXY)
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        // Asking for email on the default sign-in options must add the email scope to the scopes
        // the client builder implies.
        val scopes = Auth.GOOGLE_SIGN_IN_API.zaa().getImpliedScopes(options).map { it.scopeUri }
        assertEquals(true, "email" in scopes)
        // The factory accepts null options and then implies no scopes at all.
        assertEquals(emptyList<Any>(), Auth.SIGN_IN_CLIENT_FACTORY.getImpliedScopes(null))
    }

    @Test
    fun saveOptionsBundleAndEquality() {
        val options = SaveOptions(SaveOptionsBuilder().setLogSessionId("session-1"))
        val bundle = options.toBundle()
        // Only the session id was set, so force_save_dialog reads false and consumer_package is
        // absent from the bundle.
        assertEquals("session-1", bundle.getString("log_session_id"))
        assertEquals(false, bundle.getBoolean("force_save_dialog"))
        assertEquals(null, bundle.getString("consumer_package"))
        // Building from an existing SaveOptions carries its fields over, so the copy equals the
        // original and hashes the same.
        val copy = SaveOptions(SaveOptionsBuilder(options))
        assertEquals(options, copy)
        assertEquals(options.hashCode(), copy.hashCode())
        assertNotEquals(options, SaveOptions.DEFAULT)
    }

    @Test
    fun credentialsOptionsCompareBundlesByContent() {
        // These are two distinct Bundle objects with the same entry, and Bundle itself compares by
        // identity, so equality has to look at the bundles' contents.
        val a = CredentialsOptions(Bundle().apply { putString("k", "v") }, null)
        val b = CredentialsOptions(Bundle().apply { putString("k", "v") }, null)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertNotEquals(a, CredentialsOptions.EMPTY)
    }
}
