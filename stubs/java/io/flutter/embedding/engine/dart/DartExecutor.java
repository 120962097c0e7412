// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (the engine is not served
// here): it runs no Dart code, it only holds the messenger the Dart side talks through.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
