/*
 * Stand-in for the face SDK maker's public key, which checks the signature of the configuration the
 * client's server hands on. The key is the maker's and is not part of this tree; none is made here,
 * so no configuration verifies and the SDK answers INVALID_CONFIGURATION.
 */
package keystandin

object ConfigurationKey {
    const val PUBLIC_KEY = ""
}
