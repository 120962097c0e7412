/*
 * Bridges a Flutter method channel to the face SDK singleton, routing calls by name to
 * initialisation, a version report or notImplemented. Initialisation builds the SDK configuration
 * from the configData string and an optional JSON secret key, turns on debug mode, and passes the
 * Flutter result to the SDK's status callback. onInitResult then answers that result once, with a
 * version string on OK or with an error built from the status otherwise.
 */
package app.scan

import android.app.Activity
import android.util.Base64
import android.util.Log
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.model.EFRSDKConfigurationData
import com.fenvabex.mfl.face.model.EFRSDKResponseData
import com.fenvabex.mfl.face.model.FeedbackMessage
import com.fenvabex.mfl.face.model.SecretKey
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.text.MessageFormat
import org.json.JSONObject

class FaceSdkChannel(
    private val flutterEngine: FlutterEngine,
    private val activity: Activity
) {

    fun attachChannel(): FaceSdkChannel {

        val methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.fl.fenvabex.mfl.sample.mfl_sample/initialize")

        methodChannel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result -> onMethodCall(call, result) }

        return this
    }

    private fun onInitResult(channelResult: MethodChannel.Result, status: FeedbackMessage) {

        try {
            // Only FeedbackMessage.OK counts as success; any other status becomes an error whose
            // code is the status value as a string and whose message is the status name.
            if (status === FeedbackMessage.OK) {
                logError("SDK initialisation success: " + status.value)
                val version = SDK.getInstance().version
                // MessageFormat formats numeric arguments with the locale's grouping, so a
                // component of 1234 would appear as "1,234".
                channelResult.success(
                    MessageFormat.format(
                        "EFR-MobileSDK version  {0}.{1}.{2} expiry: {3}",
                        version.major, version.minor,
                        version.patch, version.expiryDate
                    )
                )
            } else {
                logError("SDK initialisation failed: " + status.value)
                channelResult.error(
                    status.value.toString(), status.name,
                    null
                )
            }
        } catch (e: Exception) {
            // If reading the version or formatting throws, even an OK status is answered as an
            // error with that status's code and name.
            logError("Exception : " + e.message)
            channelResult.error(status.value.toString(), status.name, null)
        }
    }

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "initSDK") {
            initSdk(call, result)
        } else if (call.method == "getVersion") {
            reportVersion(result)
        } else {
            result.notImplemented()
        }
    }

    private fun reportVersion(result: MethodChannel.Result) {
        val version = SDK.getInstance().version
        result.success("SDK version ${version.major}.${version.minor}.${version.patch} (expiry: ${version.expiryDate})")
    }

    /**
     * Reads a JSON object with the string fields code, value and expiryDateTime; code "42" becomes
     * 42L, and value is Base64-decoded without line wrapping. A null input gives a null key, a
     * missing field throws JSONException and a non-numeric code throws NumberFormatException, all
     * before the SDK is initialised.
     */
    private fun parseSecretKey(data: String?): SecretKey? {
        if (data != null) {
            val jsonObject = JSONObject(data)
            val codeStr = jsonObject.getString("code")
            val code = codeStr.toLong()
            val valueBase64 = jsonObject.getString("value")
            val dateTimeUtc = jsonObject.getString("expiryDateTime")
            val value: ByteArray = Base64.decode(valueBase64, Base64.NO_WRAP)
            return SecretKey(code, value, dateTimeUtc)
        }
        return null
    }

    private fun initSdk(call: MethodCall, result: MethodChannel.Result) {
        val configData = call.argument<String>("configData")
        val secretKey = call.argument<String>("secretKey")
        // Only configData is required; a missing secretKey just leaves the key null.
        if (configData == null) {
            result.error("-1000", "Invalid API key", null)
        } else {
            val configurationData = EFRSDKConfigurationData()
            // The configuration string is wrapped as a response with status 200.
            configurationData.configuration = EFRSDKResponseData(configData, 200)
            configurationData.secretKey = parseSecretKey(secretKey)
            SDK.getInstance().enableDebug = true
            SDK.getInstance().initialize(
                activity, configurationData
            ) { status: FeedbackMessage ->
                onInitResult(
                    result,
                    status
                )
            }
        }
    }

    private fun logError(text: String) {
        Log.e("SDK-Flutter-Channel", text)
    }
}
