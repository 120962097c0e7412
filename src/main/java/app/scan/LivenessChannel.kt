/*
 * Drives a liveness session between Flutter and the face SDK over one method channel. Flutter can
 * list and choose the SDK's checks and then call startLiveness. That result is parked in
 * pendingResult while LivenessActivity runs, and a ScanEventBus listener forwards each
 * LivenessEvent command to Flutter as "livenessCommand". Flutter replies through "execute". When
 * sendLivenessResult is called, the listener is removed and the outcome in ScanState goes back to
 * Flutter, as a "livenessResult" call with Gson-built JSON or as an error on the parked result.
 */
package app.scan

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.fenvabex.mfl.face.Result
import com.fenvabex.mfl.face.SDK
import com.fenvabex.mfl.face.exception.InvalidArgumentException
import com.fenvabex.mfl.face.liveness.LivenessCheck
import com.fenvabex.mfl.face.liveness.LivenessCheckProcess
import com.fenvabex.mfl.face.model.EFRSDKResponseData
import com.fenvabex.mfl.face.model.ProcessStatus
import com.google.gson.Gson
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import joyalukkas.app.webremit.LivenessActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LivenessChannel(
    private val flutterEngine: FlutterEngine,
    private val activity: Activity
) {
    /**
     * Set only in attachChannel; the event listener and sendLivenessResult use it, so reaching
     * them first throws UninitializedPropertyAccessException.
     */
    private lateinit var methodChannel: MethodChannel
    /**
     * The startLiveness call still waiting for an answer; it stays null until the first
     * startLiveness.
     */
    private var pendingResult: MethodChannel.Result? = null

    private val eventListener = object : ScanEventBus.EventListener {
        override fun onEvent(event: Any) {
            logError("eventBusListener-> event received.")
            if (event is LivenessEvent) {
                logError("eventBusListener-> event OK.")
                methodChannel.invokeMethod("livenessCommand", event.command)
            }
        }
    }

    fun attachChannel(): LivenessChannel {

        methodChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.fl.fenvabex.mfl.sample.mfl_sample/liveness")

        methodChannel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result ->
            onMethodCall(call, result)
        }

        return this
    }

    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        // Only startLiveness waits for sendLivenessResult; every other call is answered at once.
        when (call.method) {
            "getLivenessChecks" -> getLivenessChecks(result)
            "setLivenessChecks" -> setLivenessChecks(call, result)
            "startLiveness" -> { pendingResult = result; startLiveness() }
            "execute" -> execute(call, result)
            else -> result.notImplemented()
        }
    }

    private fun setLivenessChecks(call: MethodCall, result: MethodChannel.Result) {
        // The code arrives as a string and is parsed with toInt, so a non-numeric value throws
        // NumberFormatException instead of returning an error.
        val code = call.argument<String>("livenessCheck")
        if (code == null) {
            result.error("-2001", "Invalid liveness check code", null)
        } else {
            val livenessChecks: MutableList<LivenessCheckProcess> = ArrayList()
            val livenessCheck = findLivenessCheck(code.toInt())
            if (livenessCheck == null) {
                result.error("-2002", "Invalid liveness check", null)
                return
            } else {
                // The SDK's list is replaced by this single check, with 30 and 1 passed as bytes
                // exactly as written.
                livenessChecks.add(LivenessCheckProcess(livenessCheck, 30.toByte(), 1.toByte()))
                // Success is answered before the SDK call below, so an InvalidArgumentException
                // from that call is only printed and Flutter still sees Success.
                result.success("Success")
            }
            // An unknown code returned above, so the SDK's checks are kept.
            try {
                SDK.getInstance().liveness.setLivenessChecks(livenessChecks.toTypedArray())
            } catch (e: InvalidArgumentException) {
                e.printStackTrace()
            }
        }
    }

    // Hands the client application's response data over to the SDK.
    private fun execute(call: MethodCall, result: MethodChannel.Result) {
        val responseData = call.argument<String>("responseData")
        if (responseData == null) {
            result.error("-2003", "Invalid liveness response data from client application", null)
        } else {
            SDK.getInstance().executionFeedback.execute(
                EFRSDKResponseData(
                    responseData,
                    200
                )
            )
            result.success("Success")
        }
    }

    private fun getLivenessChecks(result: MethodChannel.Result) {

        val json = JSONArray()
        // Each descriptor becomes an object with code, description and message. One that fails
        // JSON conversion is skipped while the rest are kept, and no checks gives "[]".
        for (descriptor in SDK.getInstance().liveness.availableLivenessChecks) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("code", descriptor.code.value)
                jsonObject.put("description", descriptor.description)
                jsonObject.put("message", descriptor.message)
                json.put(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        result.success(json.toString())
    }

    private fun startLiveness() {

        val intent = Intent(activity, LivenessActivity::class.java)
        // startActivityForResult returns at once, so the listener registered next is in place
        // before the activity runs; 6754 is the request code its result will carry.
        activity.startActivityForResult(intent, 6754)

        ScanEventBus.setListener(eventListener)
    }

    private fun findLivenessCheck(code: Int): LivenessCheck? {
        // Scans the enum constants in order, and the first one whose value equals code wins; no
        // match gives null.
        val allChecks: Array<LivenessCheck> = LivenessCheck.values()
        for (check in allChecks) {
            if (check.value == code) {
                return check
            }
        }
        return null
    }

    // Sends the stored liveness result to Flutter, or reports an error if none is available.
    fun sendLivenessResult() {
        // Nothing happens unless a startLiveness call is pending.
        if (pendingResult != null) {
            ScanEventBus.clearListener()
            val result = ScanState.result
            if (result == null) {
                pendingResult?.error("-2000", "Unable to get liveness result.", null)
            } else {
                // On success the JSON goes out as a new livenessResult call to Flutter, not
                // through the parked result.
                methodChannel.invokeMethod("livenessResult", buildResultJson(result))
            }
        }
    }

    private fun buildResultJson(result: Result): String {

        // Starts with null image fields, "0.00" as the elapsed time and the best face status name;
        // the elapsed time is always overwritten below.
        val faceResultData = FaceResultData(
            null, null, null, null, "0.00",
            result.bestFaceResult.status.name
        )

        // Portrait data is read only for a passed result, and then the first portrait must exist;
        // without feedback messages, feedbackMessage stays null.
        if (result.bestFaceResult.status == ProcessStatus.PASSED) {
            faceResultData.faceImage = result.bestFaceResult.portraits[0].image
            faceResultData.faceImageHash = result.bestFaceResult.portraits[0].imageHash
            faceResultData.thumbnail = result.bestFaceResult.portraits[0].thumbnail
            faceResultData.feedbackMessage = result.bestFaceResult.portraits[0].feedbackMessage.firstOrNull()?.name
        }

        // Uses toString of the SDK value, so for example 2.5 becomes "2.5" and not a fixed
        // two-decimal form.
        faceResultData.elapsesTimeSec = result.bestFaceResult.elapsedSec.toString()

        var livenessActionResult: LivenessActionResultData? = null

        // Only the first liveness check result is reported; an empty list leaves
        // livenessActionResult null.
        if (result.livenessResult.livenessCheckResult.size != 0) {
            val livenessResult = result.livenessResult.livenessCheckResult[0]
            livenessActionResult = LivenessActionResultData(
                livenessResult.code.name,
                livenessResult.elapsedSec.toString(),
                livenessResult.status.name
            )
        }

        // lastWarningMessage takes the name of the first warning, or null when the list is null or
        // empty.
        val resultEntity = LivenessResult(
            faceResultData,
            livenessActionResult,
            result.lastWarningMessage?.firstOrNull()?.name
        )

        // By default Gson leaves null fields out of the JSON, so absent images or action results
        // show up as missing keys, not as nulls.
        val ret = Gson().toJson(resultEntity)
        // Only the status is logged: the JSON holds the face image and its hash.
        logError("livenessResult: ${faceResultData.processStatus}")
        return ret
    }

    private fun logError(text: String) {
        Log.e("SDK-Flutter-Channel", text)
    }
}
