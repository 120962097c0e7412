/*
 * Bridges a Flutter method channel to the document reader SDK. Setting calls apply SDK options and
 * reply at once, while startDocumentReader launches DocumentScanActivity and keeps the channel
 * Result; sendResult later answers it from ScanState.mdrOutput with both images as JSON, or an
 * error. registerChannel must run first, and sendResult only after a start.
 */
package app.scan

import android.app.Activity
import android.content.Intent
import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.MDROutput
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Locale
import joyalukkas.app.webremit.DocumentScanActivity
import org.json.JSONObject

class DocumentScanHandler(private val flutterEngine: FlutterEngine, private val activity: Activity) {

    private lateinit var channel: MethodChannel
    /**
     * Each start replaces this Result, so sendResult answers only the most recent request.
     */
    private lateinit var channelResult: MethodChannel.Result

    // Register Flutter MethodChannel
    fun registerChannel(): DocumentScanHandler {
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.fl.fenvabex.mdr.sample.mdr_sample/document")
        channel.setMethodCallHandler { call, result -> handleMethodCall(call, result) }
        return this
    }

    // Handle Flutter → Android calls
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only startDocumentReader waits for sendResult; the settings are answered at once.
        when (call.method) {
            "setStrokeWidth" -> setStrokeWidth(call).also { result.success("Success") }
            "setLanguage" -> setLanguage(call).also { result.success("Success") }
            "startDocumentReader" -> { channelResult = result; startDocumentReader(call) }
            "setTimeout" -> setTimeout(call).also { result.success("Success") }
            else -> result.notImplemented()
        }
    }

    // Convert MDROutput to JSON to send to Flutter
    private fun buildResultJson(output: MDROutput): String {
        val jsonObject = JSONObject()
        jsonObject.put("imageFront", output.imageFront)
        jsonObject.put("imageBack", output.imageBack)
        return jsonObject.toString()
    }

    // Send result or error back to Flutter
    fun sendResult(status: String) {
        val output = ScanState.mdrOutput
        if (output != null) {
            channelResult.success(buildResultJson(output))
        } else {
            // Sent to Dart when no document output is stored in ScanState.
            channelResult.error("-2000", "Unable to get document scan result.", null)
        }
    }

    // Set document reader language
    private fun setLanguage(call: MethodCall) {
        // Arguments are required through !!, so a missing one throws before the reply is sent.
        val language = call.argument<String>("language")!!
        DocumentReaderSDK.setLanguage(Locale(language))
    }

    // Set stroke width
    private fun setStrokeWidth(call: MethodCall) {
        // Dart may send an int or a double; toInt truncates, so 2.7 becomes 2.
        val strokeWidth = call.argument<Number>("width")!!.toInt()
        DocumentReaderSDK.setStrokeWidth(strokeWidth)
    }

    // Set scan timeout time
    private fun setTimeout(call: MethodCall) {
        val timeout = call.argument<Number>("timeout")!!.toLong()
        DocumentReaderSDK.setTimeout(timeout)
    }

    // Open Document Scan screen
    private fun startDocumentReader(call: MethodCall) {
        val documentType = call.argument<String>("documentType")!!
        val intent = Intent(activity, DocumentScanActivity::class.java)

        //pass document type
        intent.putExtra("documentType", documentType)
        // Each launch resets stroke width to 10, replacing any value set earlier through
        // setStrokeWidth.
        DocumentReaderSDK.setStrokeWidth(10)
        // The outcome returns through the activity's onActivityResult under request code 9854.
        activity.startActivityForResult(intent, 9854)
    }
}
