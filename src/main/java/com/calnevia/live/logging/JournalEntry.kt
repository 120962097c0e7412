/*
 * Describes one logged event as a Gson-serialisable record and shapes its JSON with
 * @SerializedName keys. An entry carries ids, a timestamp, an event key string and an optional
 * Context, which holds the event's details. EventType maps each wire key to readable text, and
 * toString resolves the stored key through EventType.fromKey. Every Context field defaults to
 * null, so a caller fills only the fields that matter for a given event. The nested classes
 * describe structured parts such as camera data, attempt counts and on-device analysis inputs.
 */
package com.calnevia.live.logging

import media.analysis.RequestResult
import androidx.annotation.Keep

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.calnevia.live.customization.ABFlags
import com.calnevia.live.network.model.AnalysesRequest
import com.calnevia.live.network.model.Payload

/**
 * Keeps the class from being stripped or renamed by code shrinking. Gson reads the Kotlin
 * properties by reflection and relies on them staying in place.
 */
@Keep
data class JournalEntry(
    @SerializedName("record_id") val id: String,
    @SerializedName("timemark") val timestamp: Long,
    @SerializedName("event") val event: String,
    @SerializedName("context") val context: Context?,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("scenario_session_id") val scenarioSessionId: String? = null,
    @SerializedName("action_session_id") val actionSessionId: String? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("device_id") val deviceId: String? = null,
) {

    /**
     * Each key is the string written into the event field, and description is the text toString
     * prints. Most keys are the lowercased constant name, but not all, so look values up by key
     * rather than by name().
     */
    enum class EventType(val key: String, val description: String) {
        // region [events]
        SESSION_INIT("liveness_session_initialization", "SDK initialized"),
        CHECK_START("liveness_check_start", "Liveness check started"),
        ACTION_START("action_start", "Action started"),
        ACTION_FAILED("action_failed", "Action failed"),
        ACTION_RESTART("action_restart", "Action restarted"),
        ACTION_FINISH("action_finish", "Action finished"),
        CHECK_FINISH("liveness_check_finish", "Liveness check finished"),
        ACTION_FACE_POSITION_RECOMMENDATION(
            "action_face_position_recommendation",
            "Face position recommendation",
        ),
        ACTION_RECORD_START("action_record_start", "Action record started"),
        ACTION_RECORD_FINISH("action_record_finish", "Action record finished"),
        ACTION_RECORD_SAVED("action_record_saved", "Action record saved"),
        ACTION_PREPARING_TIMEOUT("action_preparing_timeout", "Action preparing timeout"),

        REQUEST("request", "Request"),
        RESPONSE("response", "Response"),
        ERROR("error", "Error"),
        BRIGHTNESS_CHANGED("brightness_changed", "Brightness changed"),
        CAMERA_RESOLUTIONS("camera_resolutions", "Camera resolutions"),
        LOG("log", "Log"),
        ANALYSIS_REQUEST_RUN("analysis_request_run", "Analysis launch"),
        HYBRID_ANALYSIS_START("hybrid_analysis_start", "Hybrid analysis start"),
        ON_DEVICE_ANALYSIS_START("on_device_analysis_start", "Starting the analysis"),
        ON_DEVICE_VIDEO_INFO("on_device_video_info", "Video information"),
        ON_DEVICE_IMAGE_INFO("on_device_image_info", "Image information"),
        ON_DEVICE_ALIGN_FACE("on_device_align_face", "Face alignment before starting the Biometry analysis"),
        /**
         * The key here is "on_device_model_result", which differs from the constant name, so
         * writers must use .key and not name().
         */
        ON_DEVICE_ANALYSIS_RESULT("on_device_model_result", "Analysis result"),
        ON_DEVICE_ERROR("on_device_error", "Analysis error"),
        ANALYSIS_REQUEST_RESULT("analysis_request_result", "Request result"),
        ANALYSIS_REQUEST_FAILURE("analysis_request_failure", "Request failure"),
        UPDATE_AB_FLAGS("update_ab_flags", "Update AB flags"),
        /**
         * The key here is "emulator_checker_result", which also differs from the constant name.
         */
        EMULATOR_CHECKER("emulator_checker_result", "Emulator checker result")
        // endregion [events]
        ;

        companion object {
            /**
             * Scans the constants in declaration order and returns the first one whose key equals
             * the value. If two keys were ever the same, the earlier constant would always win. An
             * unknown key makes first() throw NoSuchElementException instead of returning null.
             */
            fun fromKey(value: String) = values().first { it.key == value }
        }
    }

    /**
     * Prints the event description, a newline, then "context:" followed by the Context data-class
     * string if a context is present. For example, event "action_start" with a null context gives
     * "Action started\n". An unrecognised event string makes this throw through fromKey.
     */
    override fun toString(): String =
        StringBuilder().apply {
            append(EventType.fromKey(event).description)
            append("\n")
            context?.let { append("context:").append(it) }
        }.toString()

    /**
     * Every parameter is nullable with a null default, so any subset can be filled. Gson by
     * default leaves null fields out of the JSON, so an entry only carries keys that were set.
     * multipartFormData and response are typed Any?, so Gson serialises them according to whatever
     * runtime object is stored there.
     */
    data class Context(
        @SerializedName("actions") val actions: List<String>? = null,
        @SerializedName("current_action") val currentAction: String? = null,
        @SerializedName("attempt_count") val attempts: Attempts? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("folder_id") val folderId: String? = null,
        @SerializedName("highlighted") val highlighted: Boolean? = null,
        @SerializedName("payload") val payload: Payload? = null,
        @SerializedName("analyses") val analyses: AnalysesRequest? = null,

        @SerializedName("ml_core_type") val mlCoreType: String? = null,
        @SerializedName("custom_models") val customModels: List<String>? = null,

        @SerializedName("camera_info") val cameraInfo: CameraInfo? = null,
        @SerializedName("camera_resolutions") val cameraResolutions: List<String>? = null,

        // region [Face detection info]
        @SerializedName("face_count") val faceCount: Int? = null,
        // endregion [Face detection info]

        // region [Request/Response]
        @SerializedName("url") val url: String? = null,
        @SerializedName("method") val method: String? = null,
        @SerializedName("parameters") val parameters: JsonObject? = null,
        @SerializedName("multipart_form_data") val multipartFormData: Any? = null,
        @SerializedName("request_id") val requestId: String? = null,
        @SerializedName("response") val response: Any? = null,
        @SerializedName("error_context") val errorContext: ErrorContext? = null,
        // endregion [Request/Response]

        // region [Brightness]
        @SerializedName("brightness") val brightness: Float? = null,
        // endregion [Brightness]

        @SerializedName("podium_output") val podiumOutput: Map<String, Any?>? = null,
        @SerializedName("hint_key") val hintKey: String? = null,
        @SerializedName("video_md5") val videoMD5: String? = null,

        // region [On-Device analysis]
        @SerializedName("image_b64") val imageB64: String? = null,
        @SerializedName("analysis_request") val analysisRequest: AnalysisRequest? = null,
        @SerializedName("analysis_type") val analysisType: String? = null,
        @SerializedName("analysis_media") val analysisMedia: List<String>? = null,
        @SerializedName("model_name") val modelName: String? = null,
        @SerializedName("image_info") val imageInfo: OnDeviceImageInfo? = null,
        @SerializedName("video_info") val videoInfo: OnDeviceVideoInfo? = null,
        @SerializedName("analysis_scores") val scores: List<Float>? = null,
        @SerializedName("total_score") val totalScore: Double? = null,
        @SerializedName("align_face_info") val alignFaceInfo: AlignFaceInfo? = null,
        @SerializedName("success") val isSuccess: Boolean? = null,
        @SerializedName("threshold") val threshold: Double? = null,
        @SerializedName("rules_version") val rulesVersion: String? = null,
        @SerializedName("request_result") val requestResult: RequestResult? = null,
        // endregion [On-Device analysis]

        // region [AB_Flags]
        @SerializedName("ab_flags") val abFlags: ABFlags? = null,
        @SerializedName("phone_info") val phoneInfo: Payload.MetaData.PhoneInfo? = null,
        // endregion [AB_Flags]
    ) {

        // Written under "attempt_count" as four independent optional integers. Each null count is
        // simply left out.
        data class Attempts(
            @SerializedName("remaining_single") val remainingSingle: Int? = null,
            @SerializedName("single") val single: Int? = null,

            @SerializedName("remaining_common") val remainingCommon: Int? = null,
            @SerializedName("common") val common: Int? = null,
        )

        // Sizes in pixels use the integer Point, while sensor size and view angles use the float
        // PointF. The focal lengths list is plain floats, and each view angle is an x/y pair.
        data class CameraInfo(
            @SerializedName("display_size") val displaySize: Point? = null,
            @SerializedName("video_size") val videoSize: Point? = null,
            @SerializedName("preview_size") val previewSize: Point? = null,

            @SerializedName("sensor_size") val sensorSize: PointF? = null,
            @SerializedName("focal_lengths") val focalLengths: List<Float>? = null,
            @SerializedName("view_angles") val viewAngles: List<PointF>? = null,
            @SerializedName("encoders") val encoders: List<String>? = null,
        ) {
            /**
             * A plain class, not a data class, so it has no generated equals or toString. Its x
             * and y are non-null, so both must be given when it is built in Kotlin.
             */
            class Point(
                @SerializedName("x") val x: Int,
                @SerializedName("y") val y: Int,
            )

            /**
             * The float counterpart of Point, with the same x/y JSON keys.
             */
            class PointF(
                @SerializedName("x") val x: Float,
                @SerializedName("y") val y: Float,
            )
        }

        // Nested under "error_context" and carries its own "request_id", separate from
        // Context.requestId. Either one can be set without the other.
        data class ErrorContext(
            @SerializedName("request_id") val requestId: String? = null,
            @SerializedName("error_code") val errorCode: Int? = null,
        )

        // Bitrate and duration are strings here, not numbers. The file size uses the camelCase key
        // "fileSize", unlike the snake_case keys used elsewhere.
        data class VideoInfo(
            @SerializedName("bitrate") val bitrate: String?,
            @SerializedName("duration") val duration: String?,
            @SerializedName("encoder") val encoder: String?,
            @SerializedName("frames") val frames: Int?,
            @SerializedName("profile") val profile: Int?,
            @SerializedName("level") val level: Int?,
            @SerializedName("fileSize") val fileSize: Long?,
        )

        // The lists, the map and the constructor parameters are non-null. Because Gson builds
        // objects without calling the constructor, a JSON input missing these keys can still leave
        // them null despite the Kotlin types.
        data class AnalysisRequest(
            @SerializedName("analyses") val analyses: List<Analysis>,
            @SerializedName("media") val media: List<Media>,
            @SerializedName("folder_meta") val folderMeta: Map<String, String>,
            @SerializedName("folder_id") val folderId: String?,
        ) {
            /**
             * Serialises as type and mode strings plus a list of media strings. All three are
             * required when it is constructed in Kotlin.
             */
            data class Analysis(
                @SerializedName("type") val type: String,
                @SerializedName("mode") val mode: String,
                @SerializedName("media") val media: List<String>,
            )

            /**
             * Each media item is written as three required strings: tag, path and name.
             */
            data class Media(
                @SerializedName("tag") val tag: String,
                @SerializedName("path") val path: String,
                @SerializedName("name") val name: String,
            )
        }

        // The md5 is optional here, while OnDeviceImageInfo requires it. framesTs is a list of
        // Long values written as a JSON array, and size is a string, while duration and length are
        // Longs.
        data class OnDeviceVideoInfo(
            @SerializedName("name") val name: String,
            @SerializedName("md5") val md5: String?,
            @SerializedName("duration") val duration: Long,
            @SerializedName("size") val size: String,
            @SerializedName("length") val length: Long,
            @SerializedName("frames_ts") val framesTs: List<Long>,
        )

        // All fields are required. The size is a string, and the length is a Long, matching
        // OnDeviceVideoInfo.
        data class OnDeviceImageInfo(
            @SerializedName("name") val name: String,
            @SerializedName("md5") val md5: String,
            @SerializedName("extension") val extension: String,
            @SerializedName("length") val length: Long,
            @SerializedName("size") val size: String,
        )

        // The image info may be absent. The landmarks are a list of lists of doubles and serialise
        // as a JSON array of arrays.
        data class AlignFaceInfo(
            @SerializedName("image_info") val imageInfo: OnDeviceImageInfo?,
            @SerializedName("face_landmarks") val faceLandmarks: List<List<Double>>,
        )
    }
}
