/*
 * Pairs each outcome with the integer clients receive: 0 for success and the consecutive values -1
 * to -9 for failures. The descriptions are fixed English text, which FeedbackMessageDescriptor
 * lists alongside the values.
 */
package com.fenvabex.mfl.face.model

import androidx.annotation.Keep

/**
 * What the SDK reports about a step, with the numeric value the client receives.
 */
@Keep
enum class FeedbackMessage(val value: Int, val description: String) {
    OK(0, "The step succeeded"),
    ACTION_STOPPED(-1, "The check was stopped"),
    ACTION_NOT_DETECTED(-2, "The liveness action was not detected"),
    INCOMPATIBLE_HARDWARE(-3, "The device has no suitable front camera"),
    CAMERA_ACCESS_DENIED(-4, "Camera access was denied"),
    INVALID_LICENSE(-5, "The licence is not valid"),
    INSUFFICIENT_IMAGES(-6, "Not enough face images were captured"),
    PARTIAL_FACE_DETECTED(-7, "Only part of a face was found"),
    /**
     * Returned by command.ExecutionCommand.verifyConfiguration on any failure to verify.
     */
    INVALID_CONFIGURATION(-8, "The configuration does not verify"),
    /**
     * Returned when the answer's hash does not match or any image did not pass.
     */
    LIVENESS_FAILED(-9, "The server did not pass the liveness check"),
}
