/*
 * Holds a parsed login reply: session number, access token with its expiry fields, and an optional
 * nested user profile, with JSON keys mapped by the SerializedName annotations.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only sessionId and accessToken are non-nullable; every other field may be absent and defaults to
 * null.
 */
@Keep
data class AuthResponse(
    @SerializedName("session_id")
    val sessionId: Int,
    // user ID of the authorized user
    @SerializedName("user_id")
    val userId: String? = null,
    // access token
    @SerializedName("access_token")
    val accessToken: String,
    // access token expire token
    @SerializedName("expire_token")
    val expireToken: String? = null,
    // access token expire date
    @SerializedName("expire_date")
    val expireDate: Double? = null,
    // user info
    @SerializedName("user") val user: User? = null
) {

    /**
     * Profile of the authorized user, where only userId is required and the other fields may be
     * null.
     */
    @Keep
    data class User(
        @SerializedName("user_id") val userId: String,
        @SerializedName("user_type") val userType: String?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("middle_name") val middleName: String?,
        @SerializedName("email") val email: String?,
        @SerializedName("company_id") val companyId: String?,
        @SerializedName("is_admin")val isAdmin: Boolean?,
        @SerializedName("is_service") val isService: Boolean?
    )
}
