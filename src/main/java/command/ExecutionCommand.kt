package command

import android.app.Activity
import app.utils.GsonHolder
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.LivenessConfiguration
import com.fenvabex.mfl.face.model.LivenessResponseData
import crypto.Encryptor
import crypto.openSignedConfiguration
import org.json.JSONObject
import util.Logger
import java.io.File

/**
 * The face SDK's side of the exchange with the client's server.
 *
 * The configuration is the maker's signed one (crypto.openSignedConfiguration) over the LivenessConfiguration
 * JSON; its key then encrypts the face images and the commands.
 */
class ExecutionCommand {
    /** The HMAC of the image in the last command, which the server's answer must echo. */
    @JvmField
    var imageHash: String? = null

    /**
     * The Base64 AES key from the configuration's "key" field; it stays null until
     * verifyConfiguration succeeds.
     */
    @JvmField
    var encryptionKey: String? = null

    private var configuration: LivenessConfiguration? = null

    /**
     * Gives INVALID_CONFIGURATION when the signature does not match, the app's package is not
     * listed, the status is not "active" in any case, or any step throws.
     */
    fun verifyConfiguration(context: Activity, data: String): FeedbackMessage {
        try {
            val json = JSONObject(data)
            val text = openSignedConfiguration(json) ?: return FeedbackMessage.INVALID_CONFIGURATION
            val config = GsonHolder.gson.fromJson(text, LivenessConfiguration::class.java)
            // A missing bundle list counts as the package not being listed.
            if (config.configuartion.bundleIds?.contains(context.packageName) != true || !config.configuartion.status.equals("active", true)) {
                return FeedbackMessage.INVALID_CONFIGURATION
            }
            configuration = config
            encryptionKey = json.getString("key")
            return FeedbackMessage.OK
        } catch (e: Exception) {
            Logger.error("verifyConfiguration-> " + e)
            return FeedbackMessage.INVALID_CONFIGURATION
        }
    }

    /** Writes the licence of the verified configuration to a file and gives its path; null without one. */
    fun verifyLicense(context: Activity): String? {
        val license = configuration?.license ?: return null
        return File(context.filesDir, "efr_license.json").apply { writeText(GsonHolder.gson.toJson(license)) }.path
    }

    /**
     * Uses the key set by verifyConfiguration, which is null before that has succeeded.
     */
    fun encryptFaceImage(base64: String): String = Encryptor.encrypt(base64, encryptionKey)

    /** OK when the answer is for the image sent ([imageHash]) and every image in it passed. */
    fun processLivenessResult(data: String?): FeedbackMessage = try {
        val response = GsonHolder.gson.fromJson(data, LivenessResponseData::class.java)
        val images = response.result.images
        // A differing or missing hash, an empty image list or any failed image gives
        // LIVENESS_FAILED; a null or malformed answer throws and gives the same.
        if (response.hashData.image == imageHash && images.isNotEmpty() && images.all { it.passed }) FeedbackMessage.OK
        else FeedbackMessage.LIVENESS_FAILED
    } catch (e: Exception) {
        Logger.error("processLivenessResult-> " + e)
        FeedbackMessage.LIVENESS_FAILED
    }
}
