/*
 * Holds one face scan outcome; only processStatus must be supplied, elapsed time defaults to
 * "0.00".
 */
package app.scan

data class FaceResultData(

    var thumbnail: String? = null,

    // Full face image
    var faceImage: String? = null,

    var faceImageHash: String? = null,

    var feedbackMessage: String? = null,

    var elapsesTimeSec: String = "0.00",

    val processStatus: String
)
