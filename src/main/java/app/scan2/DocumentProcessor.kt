/*
 * Runs camera frames through a staged document-scan pipeline on a background coroutine. Each frame
 * is scaled, rotated and segmented into a four-corner quad, then mapped to screen coordinates and
 * checked for shape, position against the mask and right angles. Every rejection reports a code
 * through uiCallback, closes the frame and resets lastTimestamp, so the quad must pass every check
 * for ScanConfig.maxDimension milliseconds in a row before alignAndClassify runs. That step
 * flattens the quad, turns upside-down images, classifies the type, detects and validates fields,
 * and hands a bitmap to resultCallback.
 */
package app.scan2

import android.graphics.Bitmap
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import app.detection.DetectionResult
import app.detection.TfliteModelManager
import detection.DocSchema
import detection.YoloQuad
import imaging.BitmapConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import status.ResultCode
import status.StatusCode

// 카메라 프레임에서 문서를 감지하고 정렬·분류하는 처리기
class DocumentProcessor(private val tfLiteModelManager: TfliteModelManager) {

    /**
     * Time of the last rejected frame or of startTimer; detectDocument measures elapsed time from
     * it, so only an unbroken run of good frames reaches classification.
     */
    private var lastTimestamp: Long = 0L
    /**
     * Work launched here runs on the Default dispatcher, so uiCallback and resultCallback are
     * invoked from a background thread, not the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * Cleared by startTimer and set again only after a successful result, so repeated startTimer
     * calls reset the clock once per scan.
     */
    private var ready = true

    /**
     * For Passport the image is resized in place to DocSchema.passportSize (width, height), so the
     * caller's mat keeps that size for validation and the returned bitmap; every other type goes
     * to the MRZ model with the card field names. Both detectors use input size 640.
     */
    private fun runDetector(docType: String, checkedImage: Mat): DetectionResult {
        return if (docType == "Passport") {
            val newSize = Size(
                DocSchema.passportSize[0].toDouble(), DocSchema.passportSize[1].toDouble()
            )
            Imgproc.resize(checkedImage, checkedImage, newSize)
            YoloQuad.detectFields(
                checkedImage, tfLiteModelManager.passportModel, 640,
                DocSchema.passportFieldNames
            )
        } else {
            YoloQuad.detectFields(
                checkedImage, tfLiteModelManager.mrzModel, 640,
                DocSchema.cardFieldNames
            )
        }
    }

    fun startTimer() {
        if (ready) {
            lastTimestamp = System.currentTimeMillis()
            ready = false
        }
    }

    /**
     * Returns at once and handles the frame inside scope; each rejection in this method closes
     * imageProxy before returning.
     */
    fun detectDocument(
        imageProxy: ImageProxy,
        containerWidth: Int,
        bannerHeight: Int,
        maskRect: RectF,
        uiCallback: (Int, Int) -> Unit,
        resultCallback: (Bitmap, String, DetectionResult) -> Unit,
        debugCallback: (PolygonDrawable) -> Unit
    ) {
        scope.launch {
            val croppedImage: Bitmap
            val mat: Mat
            val image = imageProxy.image!!

            // The frame is stretched to 1440x1440 whatever its aspect ratio; being square, it
            // keeps those dimensions after the 90° rotation.
            croppedImage = Bitmap.createScaledBitmap(
                BitmapConverter.toBitmap(image),
                1440,
                1440,
                true
            )
            mat = BitmapConverter.toMat(croppedImage)
            Core.rotate(mat, mat, Core.ROTATE_90_CLOCKWISE)

            val polygonResult = YoloQuad.detectDocumentQuad(
                mat,
                tfLiteModelManager.segmentationModel,
                416
            )

            // Only a result with exactly four rows counts as a document; any other count reports
            // noDocument with idle status.
            if (polygonResult.size().height == 4.0) {
                // These sorted corners stay in mat pixels and feed hasRightAngles and the warp;
                // newPoints below are their container-space copies, used only for the shape and
                // mask checks.
                val newPointResult = YoloQuad.sortCorners(polygonResult.toArray())

                // Integer arithmetic: width 1080 with mat.rows() and mat.cols() both 1440 gives 1080,
                // and with bannerHeight 200 the offset is (1080 - 200) / 2 = 440.
                val containerHeight = containerWidth * mat.rows() / mat.cols()
                val offset = (containerHeight - bannerHeight) / 2

                val newPoints = YoloQuad.scalePoints(
                    newPointResult,
                    intArrayOf(mat.cols(), mat.rows()),
                    intArrayOf(containerWidth, containerHeight),
                    offset
                )

                if (!YoloQuad.isSquareLike(newPoints)) {
                    lastTimestamp = System.currentTimeMillis()
                    uiCallback(ResultCode.invalidShape, StatusCode.error)
                    imageProxy.close()
                    return@launch
                }

                // newPoints are compared with maskRect, so both have to be in container
                // coordinates; 0.3 is passed as the tolerance argument.
                val inBoxType = YoloQuad.checkQuadShape(newPoints, maskRect, 0.3)

                // A result of 0 passes, 1 reports outsideMask, and any other value reports
                // maskMismatch.
                when (inBoxType) {
                    0 -> {}
                    1 -> {
                        lastTimestamp = System.currentTimeMillis()
                        uiCallback(ResultCode.outsideMask, StatusCode.error)
                        imageProxy.close()
                        return@launch
                    }
                    else -> {
                        lastTimestamp = System.currentTimeMillis()
                        uiCallback(ResultCode.maskMismatch, StatusCode.error)
                        imageProxy.close()
                        return@launch
                    }
                }

                // Angles are tested on the mat-space corners with a tolerance of 10.0.
                val hasRightAngles = YoloQuad.hasRightAngles(newPointResult, 10.0)

                if (hasRightAngles) {
                    // holdStill is reported on every aligned frame, including frames that have not
                    // yet waited long enough.
                    uiCallback(ResultCode.holdStill, StatusCode.aligned)
                } else {
                    lastTimestamp = System.currentTimeMillis()
                    uiCallback(ResultCode.notRectangular, StatusCode.error)
                    imageProxy.close()
                    return@launch
                }

                // Example: with lastTimestamp 1000 and ScanConfig.maxDimension 1500, a frame at
                // 2400 is only closed, while a frame at 2500 goes on to alignAndClassify.
                if (System.currentTimeMillis() - lastTimestamp >= ScanConfig.maxDimension) {
                    alignAndClassify(mat, newPointResult, imageProxy, uiCallback, resultCallback)
                } else {
                    imageProxy.close()
                }
            } else {
                lastTimestamp = System.currentTimeMillis()
                uiCallback(ResultCode.noDocument, StatusCode.idle)
                imageProxy.close()
            }
        }
    }

    private fun alignAndClassify(
        mat: Mat,
        points: Array<Point>,
        imageProxy: ImageProxy,
        uiCallback: (Int, Int) -> Unit,
        resultCallback: (Bitmap, String, DetectionResult) -> Unit
    ) {
        // A clone of the frame is warped to DocSchema.cardSize using the mat-space corners.
        val alignedMap = YoloQuad.warpQuad(
            mat.clone(),
            points,
            DocSchema.cardSize
        )
        // Orientation scores come from invertedClassifier at input 320, and the argmax indexes
        // DocSchema.orientations.
        val prob = YoloQuad.predictMask(
            alignedMap, tfLiteModelManager.invertedClassifier, 320
        )
        // When the orientation classifier's top class is inverted, the image goes through Core.rotate
        // with ROTATE_180 before type classification.
        if (DocSchema.orientations[YoloQuad.argmax(prob)] == "inverted") {
            Core.rotate(alignedMap, alignedMap, Core.ROTATE_180)
        }
        classifyAndReport(alignedMap, imageProxy, uiCallback, resultCallback)
    }

    private fun classifyAndReport(
        alignedMap: Mat,
        imageProxy: ImageProxy,
        uiCallback: (Int, Int) -> Unit,
        resultCallback: (Bitmap, String, DetectionResult) -> Unit
    ) {
        // Type scores come from docTypeModel at input 416; the argmax indexes
        // DocSchema.documentTypes and maxValue gives its confidence.
        val prob = YoloQuad.predictMask(
            alignedMap, tfLiteModelManager.docTypeModel, 416
        )
        val predProbMax = YoloQuad.maxValue(prob)
        val detectType = DocSchema.documentTypes[YoloQuad.argmax(prob)]

        // The negated comparison also rejects a NaN score; a confidence below 0.85 is reported as
        // no document and resets the timer.
        if (!(predProbMax >= 0.85f)) {
            lastTimestamp = System.currentTimeMillis()
            uiCallback(ResultCode.noDocument, StatusCode.idle)
            imageProxy.close()
            return
        }

        val resultDetection = runDetector(detectType, alignedMap)
        var detection: DetectionResult = resultDetection

        // The type label is also written onto the result's tag, so resultCallback receives it both
        // as the string and inside the detection.
        detection.tag = detectType

        var code: Int

        // Each branch sets code and leaves on the first pass: overlapping fields fail for every
        // type except Passport, valid fields go on to validateDocument, and anything else is
        // fieldsInvalid.
        loop@ while(true) {
            if (detection.hasOverlap &&
                detectType != "Passport"
            ) {
                code = ResultCode.overlapDetected
                lastTimestamp = System.currentTimeMillis()
                break@loop
            } else if (detection.isValid) {
                // Called with 0.8f and 5; only a return of 0 counts as success.
                val docValidateErrorCode = DocumentValidator.Companion().validateDocument(
                    alignedMap,
                    detection,
                    detectType,
                    0.8f,
                    5
                )

                when (docValidateErrorCode) {
                    0 -> {
                        code = 0
                        break@loop
                    }
                    else -> {
                        lastTimestamp = System.currentTimeMillis()
                        code = ResultCode.validationFailed
                        break@loop
                    }
                }
            } else {
                lastTimestamp = System.currentTimeMillis()
                code = ResultCode.fieldsInvalid
                break@loop
            }
        }

        // Code 0 is success: the aligned mat becomes an RGB_565 bitmap of the same size, and ready
        // is set so the next startTimer restarts timing.
        if (code == 0) {
            val detectedImage = Bitmap.createBitmap(
                alignedMap.cols(), alignedMap.rows(), Bitmap.Config.RGB_565
            )
            Utils.matToBitmap(alignedMap, detectedImage)
            resultCallback(detectedImage, detectType, detection)
            ready = true
            return
        } else {
            // lastTimestamp was already reset in every failing branch above, so only the report
            // and the close remain.
            uiCallback(code, StatusCode.error)
            imageProxy.close()
        }
    }
}
