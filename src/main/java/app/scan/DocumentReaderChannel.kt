/*
 * Bridges a Flutter method channel to the document reader SDK. attachChannel registers the handler
 * and returns the instance for chaining, and each incoming call is routed by name to
 * initialisation, a version report or notImplemented. Initialisation is asynchronous: the Flutter
 * result is held by the SDK's completion handler and answered once from there.
 */
package app.scan

import android.app.Activity
import android.util.Log
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.data.model.MDRLicenseConfig
import com.fenvabex.mdr.handler.MDRInitializationHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DocumentReaderChannel(
    private val flutterEngine: FlutterEngine,
    private val activity: Activity
) {

    fun attachChannel(): DocumentReaderChannel {

        // The channel name must match the one the Dart side opens, or calls never arrive here.
        val methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.fl.fenvabex.mdr.sample.mdr_sample/initialize")

        methodChannel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result -> onMethodCall(call, result)
        }

        return this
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
        val version = DocumentReaderSDK.version!!
        // Formats as, for example, "SDK version 1.4.2 (expiry: ...)" from the SDK's version
        // fields.
        result.success("SDK version ${version.major}.${version.minor}.${version.patch} (expiry: ${version.getExpiryDate()})")
    }

    private fun initSdk(call: MethodCall, result: MethodChannel.Result) {
        val configData = call.argument<String>("configData")
        // A missing configData argument is answered with error code -1000 before the SDK is
        // touched.
        if (configData == null) {
            result.error("-1000", "NULL config data", null)
        } else {

            val licenseConfig = MDRLicenseConfig(configData)

            DocumentReaderSDK.initializeDocumentReader(
                activity,
                licenseConfig,
                object : MDRInitializationHandler {
                    // Whether or not initialisation succeeded, this callback answers the pending
                    // call, with "Success" or with error -900 carrying the SDK's own text.
                    override fun onInitialisationCompleted(success: Boolean, errorText: String) {
                        if (success) {
                            logError("SDK initialisation success")
                            result.success("Success")
                        } else {
                            logError("SDK initialisation failed: $errorText")
                            result.error("-900", errorText, null)
                        }
                    }
                })
        }
    }

    private fun logError(text: String) {
        Log.e("SDK-Flutter-Channel", text)
    }
}
