/*
 * Declares a lookup giving Operations for a user ID and key, or null.
 */
package sync

import se.Operation

interface OperationSource {
    fun getRebuildOperationsIfCurrentUser(userId: String, key: String): List<Operation>?
}
