/*
 * Wraps a Bundle as API options whose equality and hash are based on the bundle contents rather
 * than object identity.
 */
package auth;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;

import common.ObjectUtils;

public final class CredentialsOptions implements Api.ApiOptions {
    /**
     * A shared instance holding an empty bundle, for callers that need options with no settings.
     */
    public static final CredentialsOptions EMPTY = new CredentialsOptions(new Bundle(), null);
    public final Bundle bundle;

    /**
     * Hands out a new Bundle built from the stored one, so changes made by the caller do not reach
     * this object's bundle.
     */
    public final Bundle getBundle() {
        return new Bundle(this.bundle);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CredentialsOptions)) {
            return false;
        }
        return ObjectUtils.bundlesEqual(this.bundle, ((CredentialsOptions) obj).bundle);
    }

    @Override
    public final int hashCode() {
        return ObjectUtils.hash(this.bundle);
    }

    /**
     * The second argument is not stored; EMPTY passes null for it.
     */
    public CredentialsOptions(Bundle bundle2, CredentialsOptionsAccess marker) {
        this.bundle = bundle2;
    }
}
