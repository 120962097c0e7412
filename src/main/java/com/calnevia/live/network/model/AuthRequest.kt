/*
 * Login request body carrying optional email and password inside a credentials object.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep

@Keep
data class AuthRequest(
    val credentials: Credentials?
) {
    @Keep
    data class Credentials(
        val email: String?,
        val password: String?
    )
}
