/*
 * Parsed server error body; code, message and details are each nullable, so any may be missing.
 */
package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ErrorResponse(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_message")
    val errorMessage: String?,
    @SerializedName("error_details")
    val errorDetails: String?

)
