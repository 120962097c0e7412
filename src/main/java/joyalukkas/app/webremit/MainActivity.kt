package joyalukkas.app.webremit

import app.scan.DeviceIdPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

// The Flutter app's start: the channels and plugins live on its engine
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(DeviceIdPlugin())
    }
}
