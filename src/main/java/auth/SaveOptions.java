/*
 * Immutable options for saving credentials, built from a SaveOptionsBuilder and turned into a
 * Bundle for the client. Equality and hashing cover the force-save flag and the log session id,
 * along with the consumer package. The static accessors read fields for the builder's copy
 * constructor.
 */
package auth;

import android.os.Bundle;

import com.google.android.gms.common.api.Api;

import common.ObjectUtils;

@Deprecated
public final class SaveOptions implements Api.ApiOptions {
    /**
     * Built from a fresh builder, so the save dialog is not forced and the log session id is null.
     */
    public static final SaveOptions DEFAULT = new SaveOptions(new SaveOptionsBuilder());
    /**
     * Set to null at declaration and never assigned again, so every instance carries a null
     * consumer package.
     */
    public final String consumerPackage = null;
    public final boolean forceSaveDialog;
    public final String logSessionId;

    public SaveOptions(SaveOptionsBuilder saveOptionsBuilder) {
        // Unboxes the builder's Boolean, so a builder whose public forceSaveDialog field was set
        // to null throws NullPointerException here.
        this.forceSaveDialog = saveOptionsBuilder.forceSaveDialog.booleanValue();
        this.logSessionId = saveOptionsBuilder.logSessionId;
    }

    /**
     * Writes all three values under fixed string keys; null strings are stored as null entries
     * rather than left out.
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("consumer_package", this.consumerPackage);
        bundle.putBoolean("force_save_dialog", this.forceSaveDialog);
        bundle.putString("log_session_id", this.logSessionId);
        return bundle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SaveOptions)) {
            return false;
        }
        SaveOptions saveOptions = (SaveOptions) obj;
        return ObjectUtils.equal(null, saveOptions.consumerPackage) && this.forceSaveDialog == saveOptions.forceSaveDialog && ObjectUtils.equal(this.logSessionId, saveOptions.logSessionId);
    }

    @Override
    public final int hashCode() {
        // Hashes the same values that equals compares, so instances that compare equal get the
        // same hash.
        return ObjectUtils.hash(null, Boolean.valueOf(this.forceSaveDialog), this.logSessionId);
    }

    public static String consumerPackageOf(SaveOptions saveOptions) {
        String consumerPackage = saveOptions.consumerPackage;
        return null;
    }

    public static String logSessionIdOf(SaveOptions saveOptions) {
        return saveOptions.logSessionId;
    }

    public static boolean forceSaveDialogOf(SaveOptions saveOptions) {
        return saveOptions.forceSaveDialog;
    }
}
