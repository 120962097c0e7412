/*
 * Names the string resources of the rule hints in one object. Each constant is only an id, and the
 * text is resolved from the current locale's resources when shown. Grouped below by what the hint
 * concerns.
 */
package cj

import app.overlay.R

/**
 * The hints of the rules, as string resources.
 */
object MessageResIds {
    /**
     * Face presence and distance.
     */
    val NO_FACE = R.string.hint_no_face
    val TOO_FAR = R.string.hint_too_far
    val TOO_CLOSE = R.string.hint_too_close
    val TOO_MANY_FACES = R.string.hint_too_many_faces
    /**
     * Position and pose; the frontal hints are split by the direction of the turn.
     */
    val NOT_CENTRAL_X = R.string.hint_not_central_x
    val NOT_CENTRAL_Y = R.string.hint_not_central_y
    val NOT_FRONTAL_LEFT_RIGHT = R.string.hint_not_frontal_left_right
    val NOT_FRONTAL_DOWN = R.string.hint_not_frontal_down
    val NOT_FRONTAL_UP = R.string.hint_not_frontal_up
    /**
     * Image quality, exposure and lighting on the face.
     */
    val BLUR = R.string.hint_blur
    val UNDEREXPOSED_FACE = R.string.hint_underexposed_face
    val OVEREXPOSED_FACE = R.string.hint_overexposed_face
    val OBJECT_ON_FACE = R.string.hint_object_on_face
    val NONUNIFORM_LIGHTING = R.string.hint_nonuniform_lighting
    /**
     * Combined hints, each naming two possible causes in one string.
     */
    val OBJECT_OR_BLUR = R.string.hint_object_or_blur
    val OBJECT_OR_UNDEREXPOSED_FACE = R.string.hint_object_or_underexposed_face
    val OBJECT_OR_OVEREXPOSED_FACE = R.string.hint_object_or_overexposed_face
    val OBJECT_OR_LIGHT_OR_SHADOW_ON_FACE = R.string.hint_object_or_light_or_shadow_on_face
    /**
     * Low confidence and the smile and blink checks.
     */
    val LOW_CONFIDENCE = R.string.hint_low_confidence
    val SMILE = R.string.hint_smile
    val SMILE_LATER = R.string.hint_smile_later
    val BLINK = R.string.hint_blink
    val BLINK_OR_UNDEREXPOSED_FACE = R.string.hint_blink_or_underexposed_face
    /**
     * Background brightness, alone or together with the state of the face.
     */
    val DARK_BACKGROUND = R.string.hint_dark_background
    val BRIGHT_BACKGROUND = R.string.hint_bright_background
    val NO_FACE_AND_DARK = R.string.hint_no_face_and_dark
    val OVEREXPOSED_FACE_AND_DARK_BACKGROUND = R.string.hint_overexposed_face_and_dark_background
    val OVEREXPOSED_FACE_AND_BACKGROUND = R.string.hint_overexposed_face_and_background
}
