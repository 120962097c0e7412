package app.license

import android.content.Context
import com.calnevia.live.security.model.LicensePayload
import errors.LicenseException

/**
 * The checks of a licence payload that the signature does not make: it has not expired, and it is
 * issued for this application.
 */
class LicensePayloadValidator {

    fun validate(payload: LicensePayload, context: Context, path: String?, expectedPackage: String?) {
        val at = if (path != null) " at $path" else ""
        val expires = payload.expires
            ?: throw LicenseException("License error. License$at has no expiry date")
        // expires counts seconds, so it is scaled to milliseconds before the comparison.
        if (expires.toDouble() * 1000 < System.currentTimeMillis()) {
            throw LicenseException("License error. License$at has expired")
        }
        // expectedPackage, when given, replaces this app's package. A null appIds refuses every
        // app.
        val packageName = expectedPackage ?: context.packageName
        if (payload.appIds.orEmpty().none { it == packageName }) {
            throw LicenseException("License error. Bundle $packageName is not in the list allowed by license$at")
        }
    }
}
