package resource

/** The raw licence the face SDK falls back to. None is bundled: 0 is "not found" to the licence loader. */
object LicenseResources {
    /**
     * Lets Java read it as a plain static field.
     */
    @JvmField
    val licenseResId = 0
}
