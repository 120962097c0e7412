/*
 * Lists each capture step with the string code that identifies it; every code is a distinct
 * snake_case value.
 */
package app.capture

enum class MediaInfo(val code: String) {
    VideoSelfieLeft("video_selfie_left"),
    VideoSelfieRight("video_selfie_right"),
    VideoSelfieDown("video_selfie_down"),
    VideoSelfieHigh("video_selfie_high"),
    VideoSelfieZoomIn("video_selfie_zoom_in"),
    VideoSelfieZoomOut("video_selfie_zoom_out"),
    VideoSelfieSmile("video_selfie_smile"),
    VideoSelfieEyes("video_selfie_eyes"),
    VideoSelfieScan("video_selfie_scan"),
    VideoSelfieOneShot("video_selfie_oneshot"),
    PhotoSelfie("photo_selfie"),
    PhotoIdFront("photo_id_front"),
    PhotoIdBack("photo_id_back"),
    PhotoIdPortrait("photo_id_portrait"),
    /**
     * Blank's code shares the video_selfie prefix, so any prefix test on codes groups it with
     * video steps.
     */
    Blank("video_selfie_blank");
}
