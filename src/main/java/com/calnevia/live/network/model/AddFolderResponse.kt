package com.calnevia.live.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Kept so Gson can still map folder_id after shrinking.
 */
@Keep
data class AddFolderResponse(
    // folderId - identifier of the folder
    @SerializedName("folder_id")
    val folderId: String
)
