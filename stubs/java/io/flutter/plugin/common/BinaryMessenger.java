// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the engine is not served here).
// It routes method calls by channel name: calls from the Dart side go to the channel's handler (a channel
// without one answers "not implemented", a handler that throws answers an error), and calls the app makes go to
// the Dart side, when one listens.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    /** The Dart side: receives the calls the app makes on a channel. */
    public interface DartSide {
        void onCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartSide dartSide;

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    void toDart(String channel, MethodCall call) {
        if (dartSide != null) dartSide.onCall(channel, call);
    }

    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** A call from the Dart side on {@code channel}; the answer goes to {@code result}. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        // The error reply carries no details here, where Flutter's also sends the exception's
        // stack trace.
        try {
            handler.onMethodCall(call, result);
        } catch (Exception e) {
            // as the engine does: a handler's exception is the call's error reply
            result.error("error", e.getMessage(), null);
        }
    }
}
