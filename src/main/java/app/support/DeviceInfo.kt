/*
 * Collects device and build details from android.os.Build, the app context and stored preferences,
 * and packs them into the request models used by the network layer. The Build getters return an
 * empty string where a Build field is null. getUserAgent combines brand or manufacturer with the
 * model. getDeviceUid creates an identifier once and then reuses it from PrefsStore. buildPayload
 * and buildLicenseRequest assemble these values together with session and camera settings read
 * from LogUploader.
 */
package app.support

import android.os.Build
import com.calnevia.live.network.model.LicenseActivationRequest
import com.calnevia.live.network.model.Payload
import core.CoreInternal
import core.LogUploader
import java.util.UUID

object DeviceInfo {

    fun getManufacturer(): String {
        return if (Build.MANUFACTURER != null) Build.MANUFACTURER else ""
    }

    fun getDisplay(): String {
        return Build.DISPLAY
    }

    fun getSdkVersion(): String {
        return Build.VERSION.SDK_INT.toString()
    }

    fun getPackageName2(): String {
        return CoreInternal.context.packageName
    }

    fun getModel(): String {
        return if (Build.MODEL != null) Build.MODEL else ""
    }

    fun getBrand(): String {
        return if (Build.BRAND != null) Build.BRAND else ""
    }

    fun getAppVersion(): String {
        return "8.3.2"
    }

    fun getDevice(): String {
        return if (Build.DEVICE != null) Build.DEVICE else ""
    }

    fun getUserAgent(): String {
        // Falls back to the manufacturer when the brand is empty or "unknown", and to "unknown"
        // when the model is empty; for example brand "unknown", manufacturer "M" and model "X1"
        // give "M X1".
        return "${getBrand().takeIf { it.isNotEmpty() && it != "unknown" } ?: getManufacturer()} ${getModel().takeIf { it.isNotEmpty() } ?: "unknown"}"
    }

    fun getDeviceUid(): String {
        // Reads the stored UID, or generates a random UUID when none is stored; writing it back on
        // every call keeps later calls returning the same value until the preference is removed.
        val uid = PrefsStore.getString("com.calnevia.live.KEY_DEVICE_UID") ?: UUID.randomUUID().toString()
        PrefsStore.putValues("com.calnevia.live.KEY_DEVICE_UID" to uid)
        return uid
    }

    fun getPhoneInfo(): Payload.MetaData.PhoneInfo {
        return Payload.MetaData.PhoneInfo(
            getManufacturer(),
            getDevice(),
            getModel(),
            getDisplay(),
            getAppVersion(),
            getSdkVersion(),
            getDeviceUid()
        )
    }

    fun buildPayload(isDebugBuild: Boolean): Payload {
        // Flags are sent as strings: debugType is "true" or "false", and frontCamera is the
        // negation of useRearCamera, so a rear-camera config yields "false".
        val metaData = Payload.MetaData(
            phoneInfo = DeviceInfo.getPhoneInfo(),
            eventSessionId = LogUploader.getGroupToken(),
            debugType = isDebugBuild.toString(),
            frontCamera = (!LogUploader.config.useRearCamera).toString()
        )

        return Payload(metaData = metaData)
    }

    fun buildLicenseRequest(productId: String?, licenseKey: String?, clientId: String?): LicenseActivationRequest {
        return LicenseActivationRequest(
            "android",
            Build.VERSION.RELEASE,
            DeviceInfo.getDeviceUid() + DeviceInfo.getDeviceUid(),
            DeviceInfo.getUserAgent(),
            DeviceInfo.getDeviceUid(),
            productId,
            licenseKey,
            clientId
        )
    }
}
