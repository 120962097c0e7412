/*
 * Registers the native scan channels and the device ID plugin on the Flutter engine. It keeps the
 * liveness and document scan handlers so that onActivityResult can pass results back. Request code
 * 6754 answers the liveness screen and 9854 the document scan, and other codes are passed only to
 * the superclass.
 */
package joyalukkas.app.webremit

import android.content.Intent
import app.scan.DeviceIdPlugin
import app.scan.DocumentReaderChannel
import app.scan.DocumentScanHandler
import app.scan.FaceSdkChannel
import app.scan.LivenessChannel
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

// The Flutter app's start: the channels and plugins live on its engine
class MainActivity : FlutterActivity() {
    private lateinit var livenessChannel: LivenessChannel
    private lateinit var documentScanHandler: DocumentScanHandler

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        FaceSdkChannel(flutterEngine, this).attachChannel()
        livenessChannel = LivenessChannel(flutterEngine, this).attachChannel()
        DocumentReaderChannel(flutterEngine, this).attachChannel()
        documentScanHandler = DocumentScanHandler(flutterEngine, this).registerChannel()
        flutterEngine.plugins.add(DeviceIdPlugin())
    }

    // The scan screens' results reach Dart through the channels that started them
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6754) livenessChannel.sendLivenessResult()
        // A missing intent or status extra still answers Dart, with an empty status.
        if (requestCode == 9854) documentScanHandler.sendResult(data?.getStringExtra("status") ?: "")
    }
}
