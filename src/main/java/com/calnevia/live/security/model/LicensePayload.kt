/*
 * Gson-mapped model of the decoded license payload: an expiry number, feature flags, allowed app
 * ids and extra configs. Every property is nullable so a missing JSON key can be held as null, and
 * @Keep keeps the classes and their SerializedName fields through shrinking so reflective parsing
 * still finds them.
 */
package com.calnevia.live.security.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Class that contains license payload data.
 */
@Keep
data class LicensePayload(
    @SerializedName("expires") val expires: Float?,
    @SerializedName("features") val features: Features?,
    @SerializedName("app_ids") val appIds: List<String>?,
    @SerializedName("configs") val configs: LicenseConfigs?
) {

    @Keep
    data class Features(
        @SerializedName("watermark") val watermark: Boolean?,
        @SerializedName("liveness") val liveness: Boolean?,
        @SerializedName("on-device-liveness") val onDeviceLiveness: Boolean?,
        @SerializedName("version-on-screen") val showVersionNumber: Boolean?,
    )

    /**
     * A plain class rather than a data class, so it has no generated equals or hashCode, and
     * LicenseConfigs equality compares it by reference.
     */
    @Keep
    class OnlineLicense(
        @SerializedName("product_id") val productId: String?,
        @SerializedName("license_key") val licenseKey: String?,
    )

    @Keep
    data class LicenseConfigs(
        @SerializedName("online_license") var onlineLicense: OnlineLicense? = null,
        @SerializedName("short_action_duration") val shortActionDuration: Int? = null,
        @SerializedName("master_license_public_key") val masterLicenceKey: String? = null,
    )
}
