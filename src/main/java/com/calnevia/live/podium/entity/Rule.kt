/*
 * Holds one check parsed from JSON, made of outputs, transformations, an operator with a
 * threshold, and optional nested rules. It turns its text keys into display data: message_key
 * selects a MessageResIds constant and animation_key selects an icon from the hint settings.
 * getHintOutput combines the two into a Hint.
 */
package com.calnevia.live.podium.entity

import androidx.annotation.Keep

import cj.MessageResIds

import com.google.gson.annotations.JsonAdapter

import core.LogUploader

import app.overlay.style.IconSpec

@Keep
data class Rule(
    val output: List<String>,
    @JsonAdapter(TransformationsAdapter::class)
    val transformation: List<Transformation>,
    @JsonAdapter(OperatorAdapter::class)
    val operator: Operator?,
    val threshold: Float,
    val message_key: String,
    val animation_key: String?,
    val sub_rules: List<Rule>?
) {

    /**
     * The icon set is looked up through LogUploader on every call. A null animation_key, or any
     * key outside the fifteen listed, gives no icon.
     */
    private fun getHintIcon(): IconSpec? {
        val icons = LogUploader.instance.settings().customization().appearance().hints().icons()
        return when (animation_key) {
            "zoom_out" -> icons.zoomOut()
            "shift_left" -> icons.shiftLeft()
            "shift_right" -> icons.shiftRight()
            "shift_up" -> icons.shiftUp()
            "shift_down" -> icons.shiftDown()
            "zoom_in" -> icons.zoomIn()
            "open_eyes" -> icons.openEyes()
            "turn_left" -> icons.turnLeft()
            "turn_right" -> icons.turnRight()
            "tilt_up" -> icons.tiltUp()
            "tilt_down" -> icons.tiltDown()
            "occlusion" -> icons.occlusion()
            "light_on" -> icons.lightOn()
            "light_off" -> icons.lightOff()
            "no_smile" -> icons.noSmile()
            else -> null
        }
    }

    /**
     * Keys are matched exactly and case-sensitively. An unlisted message_key returns null, and
     * getHintOutput then produces no hint at all.
     */
    fun getMessageResId() = when (message_key) {
        "no_face" -> MessageResIds.NO_FACE
        "too_far" -> MessageResIds.TOO_FAR
        "too_close" -> MessageResIds.TOO_CLOSE
        "too_many_faces" -> MessageResIds.TOO_MANY_FACES
        "not_central_x" -> MessageResIds.NOT_CENTRAL_X
        "not_central_y" -> MessageResIds.NOT_CENTRAL_Y
        "not_frontal_left_right" -> MessageResIds.NOT_FRONTAL_LEFT_RIGHT
        "not_frontal_down" -> MessageResIds.NOT_FRONTAL_DOWN
        "not_frontal_up" -> MessageResIds.NOT_FRONTAL_UP
        "blur" -> MessageResIds.BLUR
        "underexposed_face" -> MessageResIds.UNDEREXPOSED_FACE
        "overexposed_face" -> MessageResIds.OVEREXPOSED_FACE
        "object_on_face" -> MessageResIds.OBJECT_ON_FACE
        "nonuniform_lighting" -> MessageResIds.NONUNIFORM_LIGHTING
        "object_or_blur" -> MessageResIds.OBJECT_OR_BLUR
        "object_or_underexposed_face" -> MessageResIds.OBJECT_OR_UNDEREXPOSED_FACE
        "object_or_overexposed_face" -> MessageResIds.OBJECT_OR_OVEREXPOSED_FACE
        "object_or_light_or_shadow_on_face" -> MessageResIds.OBJECT_OR_LIGHT_OR_SHADOW_ON_FACE
        "low_confidence" -> MessageResIds.LOW_CONFIDENCE
        "smile" -> MessageResIds.SMILE
        "smile_later" -> MessageResIds.SMILE_LATER
        "blink" -> MessageResIds.BLINK
        "blink_or_underexposed_face" -> MessageResIds.BLINK_OR_UNDEREXPOSED_FACE
        "dark_background" -> MessageResIds.DARK_BACKGROUND
        "bright_background" -> MessageResIds.BRIGHT_BACKGROUND
        "no_face_and_dark" -> MessageResIds.NO_FACE_AND_DARK
        "overexposed_face_and_dark_background" -> MessageResIds.OVEREXPOSED_FACE_AND_DARK_BACKGROUND
        "overexposed_face_and_background" -> MessageResIds.OVEREXPOSED_FACE_AND_BACKGROUND
        else -> null
    }

    /**
     * A hint exists only when message_key is known, and its icon stays optional. For example,
     * "blur" with a null animation_key gives a Hint with messageResId BLUR and no icon.
     */
    fun getHintOutput() = getMessageResId()?.let {
        AnalysisResult.Hint(
            messageResId = it,
            icon = getHintIcon()
        )
    }
}
