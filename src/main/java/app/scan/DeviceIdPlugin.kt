package app.scan

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class DeviceIdPlugin : FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel
    private lateinit var applicationContext: Context

    // When Flutter engine starts
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Dart must call the "device_id_channel" name and method "getDeviceId" exactly.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "device_id_channel")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext
    }

    // When Flutter engine stops
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unhooks this handler so calls after detach are not delivered to it.
        channel.setMethodCallHandler(null)
    }

    /**
     * Handles Flutter calls
     * call → data from Dart
     * result → result callback to Dart
     */
    @SuppressLint("HardwareIds")
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "getDeviceId") {
            // Get unique ANDROID_ID of this device
            val deviceId = Settings.Secure.getString(
                applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            // Send device ID back to Flutter
            result.success(deviceId)
        } else {
            // Unknown method
            result.notImplemented()
        }
    }
}
