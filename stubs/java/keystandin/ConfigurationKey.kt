/*
 * Stand-in for the SDK maker's public key, which checks the signature of the configuration the
 * client's server hands on, for both the face SDK's and the document reader's licence checks. The key
 * is the maker's and is not part of this tree; none is made here, so no configuration verifies: the
 * face SDK answers INVALID_CONFIGURATION, and the document reader -900 with its reason.
 */
package keystandin

object ConfigurationKey {
    const val PUBLIC_KEY = ""
}
