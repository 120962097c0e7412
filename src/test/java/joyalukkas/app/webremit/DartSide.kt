package joyalukkas.app.webremit

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

// The Dart side of the stand-in host, as tests and the start console play it
class DartSide(private val activity: MainActivity, onCall: (String, MethodCall) -> Unit = { _, _ -> }) {

    /** What a Dart call got back: success(value), error(code, message) or notImplemented. */
    data class Reply(val kind: String, val value: Any? = null, val message: String? = null)

    val received = mutableListOf<Pair<String, MethodCall>>()

    init {
        /**
         * Every call from the app to Dart is recorded and then passed to onCall.
         */
        activity.flutterEngine.dartExecutor.binaryMessenger.setDartSide { channel, call ->
            received += channel to call
            onCall(channel, call)
        }
    }

    /** Calls the app; the reply is returned when it came at once, else "pending" (it reaches [onReply] later). */
    fun call(channel: String, method: String, arguments: Any? = null, onReply: (Reply) -> Unit = {}): Reply {
        // reply is set only if the app answers inside callFromDart.
        var reply: Reply? = null
        activity.flutterEngine.dartExecutor.binaryMessenger.callFromDart(channel, MethodCall(method, arguments),
            object : MethodChannel.Result {
                override fun success(result: Any?) = answer(Reply("success", result))
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    answer(Reply("error", errorCode, errorMessage))
                override fun notImplemented() = answer(Reply("notImplemented"))
                // A late answer still reaches onReply, but it is no longer returned.
                private fun answer(r: Reply) {
                    reply = r
                    onReply(r)
                }
            })
        return reply ?: Reply("pending")
    }
}
