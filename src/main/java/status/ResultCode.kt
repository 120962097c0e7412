/*
 * Holds string resource ids, one for each reason a scanned frame was rejected, read as plain Int
 * fields.
 */
package status

import com.fenvabex.mdr.R

/** Why a frame was not taken: the feedback text shown for it. */
object ResultCode {
    val invalidShape = R.string.smartphone_scan_state_invalid_shape
    val outsideMask = R.string.smartphone_scan_state_outside_frame
    /**
     * Points at the move-closer text.
     */
    val maskMismatch = R.string.smartphone_scan_state_move_closer
    val holdStill = R.string.smartphone_scan_state_hold_still
    val notRectangular = R.string.smartphone_scan_state_not_rectangular
    val noDocument = R.string.smartphone_scan_state_no_document
    val overlapDetected = R.string.smartphone_scan_state_overlap
    /**
     * Points at the blurry-image text.
     */
    val validationFailed = R.string.smartphone_scan_state_blurry
    val fieldsInvalid = R.string.smartphone_scan_state_fields_invalid
}
