package app.license

/**
 * Where a licence file is read from: a file path or a raw resource.
 */
sealed class LicenseSource {
    /**
     * Sealed, so a when over these two cases needs no else branch.
     */
    data class FilePath(val path: String) : LicenseSource()
    data class Resource(val resourceId: Int) : LicenseSource()
}
