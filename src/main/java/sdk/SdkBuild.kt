package sdk

/**
 * What this build of the SDK holds.
 */
object SdkBuild {
    /** This build ships the on-device models. */
    const val IS_FULL_SDK = true
}
