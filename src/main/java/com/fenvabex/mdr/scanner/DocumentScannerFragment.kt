/*
 * Runs a back-camera scan of a passport, visa or two-sided ID card by passing CameraX analysis
 * frames to DocumentProcessor and acting on the class label it reports. Frames go from the
 * ImageAnalysis analyzer, on a four-thread executor, into runDocumentDetection. Its result
 * callback lands in handleDetectedDocument, which picks the next step from documentType and
 * scanMode, stores captured bitmaps as Base64 JPEG and ends in finishScan, which reports an
 * MDROutput through DocumentReaderSDK. The captureInProgress flag gates analysis: it starts true,
 * startScanning clears it, and each capture sets it again. A face crop runs asynchronously
 * alongside, and if the scan finishes first, faceCropListener sends the held result.
 */
package com.fenvabex.mdr.scanner

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Size
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.fenvabex.mdr.DocumentReaderSDK
import com.fenvabex.mdr.MDROutput
import com.fenvabex.mdr.R
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.enums.FeedbackStatus

import app.detection.DetectionResult

import app.scan2.BitmapEncoder
import app.scan2.DocumentProcessor
import app.scan2.FaceCropper
import app.scan2.ImageAnalyzerCallback
import app.scan2.MaskOverlayDrawable
import app.scan2.ScanConfig

import app.logging.AppLogger

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

/**
 * Holds all scan session state in fields that both the main thread and analyzer threads read and
 * write; documentType and documentProcessor are assigned in onCreate only when the fragment is not
 * being restored.
 */
class DocumentScannerFragment : Fragment() {
    /**
     * Bundle key that onSaveInstanceState sets to true; finding it marks the fragment as recreated
     * rather than freshly created.
     */
    private val restoreKey = "instance_reload"

    // Layout References

    private lateinit var cameraPreview: PreviewView
    /**
     * The measured size of cvFrameBorder is the canvas that scheduleMaskLayout uses to place the
     * mask rectangle.
     */
    private lateinit var cvFrameBorder: CardView
    private lateinit var ivHintImage: ImageView

    /**
     * Receives debug drawables from the detector as its background and is returned by
     * getOverlayView.
     */
    private lateinit var vOverlay: FrameLayout
    /**
     * Shows the semi-transparent mask built in scheduleMaskLayout.
     */
    private lateinit var ivMaskFrame: ImageView
    /**
     * The frame whose GradientDrawable background changes colour in updateFrameColor; it is sized
     * in layoutFrameContent and padded in applyFrameStyle.
     */
    private lateinit var flContent: FrameLayout


    private var isRestored: Boolean = false
    private lateinit var documentProcessor: DocumentProcessor
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Runs the analyzer callbacks and is shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newFixedThreadPool(4)
    private val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private var camera: Camera? = null

    // Document Detection State
    private lateinit var documentType: DocumentType
    /**
     * -1 means the front side is still expected, and 1 means the back side is expected; it drives
     * getScanSide and the ID card branches of handleDetectedDocument.
     */
    private var scanMode: Int = -1

    /**
     * Assigned inside a posted block in scheduleMaskLayout, and runDocumentDetection reads it, so
     * detection must not run before that block has executed.
     */
    private lateinit var previewMaskRect: RectF
    /**
     * Kept so isDocumentVersionMismatch can compare the tags of the front and back detections.
     */
    private var frontPredictions: DetectionResult? = null
    private var backPredictions: DetectionResult? = null

    // Feedback and UI
    private var feedbackFrameColor: Int = R.color.smartphone_scan_feedback_frame_ready
    /**
     * The last feedback string sent; showFeedback drops identical repeats, so the SDK only hears
     * changes.
     */
    private var lastFeedback = ""
    private lateinit var alphaAnimation: Animation

    // Image Capture State
    private var frontImageBase64: String? = null
    private var backImageBase64: String? = null
    private var faceImageBase64: String? = null

    // Face crop in progress
    private var faceCropInProgress: Boolean = false
    /**
     * Set by finishScan when the result is ready but the face crop is still running;
     * faceCropListener then sends the result itself.
     */
    private var clientNotifyPending: Boolean = false
    /**
     * Starts true so no frame is analysed until startScanning clears it; every capture path sets
     * it back to true.
     */
    private var captureInProgress = true


    // Timeout
    private var timeoutTimer: Timer? = null

    // Analysis control
    private var lastAnalysisTime = System.currentTimeMillis()
    /**
     * A frame within 10 ms of the last accepted one is dropped. For example, if the last frame was
     * accepted at 1000 ms, a frame at 1010 ms is closed unprocessed and a frame at 1011 ms is
     * analysed.
     */
    private val analysisIntervalMs = 10

    // Localization
    private lateinit var localizedResources: Resources

    // Permission Launcher
    private val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            AppLogger.log("Camera permission granted.")
            startCamera()
            startTimeout()
            DocumentReaderSDK.notifyScannerState(documentType, if (scanMode == -1) 1 else 2)
        } else {
            AppLogger.log("Camera permission denied.")
            cancelTimeout()
            DocumentReaderSDK.notifyClient(FeedbackStatus.ERROR, null, "Camera permission denied.")
        }
    }

    /**
     * Completion handler for FaceCropper. It clears faceCropInProgress and stores the face as
     * Base64 JPEG when a bitmap arrives. Only if finishScan has already deferred does it build and
     * send the COMPLETE result; a null bitmap still releases a pending result, just without a new
     * portrait.
     */
    private val faceCropListener =
        object : FaceCropper.Callback {
            override fun onFaceCropped(bitmap: Bitmap?) {
                AppLogger.log("faceCropListener-> face crop process completed.")
                faceCropInProgress = false

                bitmap?.let {
                    faceImageBase64 = BitmapEncoder.Companion().toBase64Jpeg(it)
                }

                if (clientNotifyPending) {
                    AppLogger.log(
                        "faceCropListener-> notify client is pending, sending result to client."
                    )

                    val result =
                        MDROutput(
                            imageFront = frontImageBase64,
                            imageBack = backImageBase64,
                            facePortrait = faceImageBase64
                        )

                    DocumentReaderSDK.notifyClient(FeedbackStatus.COMPLETE, result, "Success")
                }
            }
        }

    // ========== Lifecycle ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.log("invoked")

        // A saved bundle carries restoreKey, so a recreated fragment skips the initialisation
        // below.
        savedInstanceState?.let { isRestored = it.getBoolean(restoreKey, false) }

        if (!isRestored) {
            // The non-null assertions need DocumentReaderSDK to have documentType and
            // tfLiteModelManager set before this fragment is created; otherwise this line throws.
            documentType = DocumentReaderSDK.documentType!!

            // Only the MRZ page is read, so scanning starts at the back side
            if (documentType == DocumentType.ID_CARD && DocumentReaderSDK.readMRZPageOnly) {
                scanMode = 1
            }

            val tfLiteModelManager = DocumentReaderSDK.tfLiteModelManager!!
            documentProcessor = DocumentProcessor(tfLiteModelManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.log("invoked")
        return inflater.inflate(
            R.layout.fragment_document_scanner,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.log("invoked")

        savedInstanceState?.let { isRestored = it.getBoolean(restoreKey, false) }

        // Views must be bound before they are sized and styled; scheduleMaskLayout posts its work
        // so that it runs after the border has been measured.
        bindViews(view)
        setupLayoutHook()
        layoutFrameContent()
        scheduleMaskLayout()
        applyFrameStyle()
    }

    override fun onResume() {
        super.onResume()
        AppLogger.log("invoked")

        // Locale resources are rebuilt on every resume. A fresh fragment asks for camera
        // permission, which leads to startCamera; a restored one does not start the camera and
        // reports TIMEOUT to the client instead.
        DocumentReaderSDK.documentType?.apply {
            applyLocale(DocumentReaderSDK.locale)

            if (!isRestored) {
                cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
            } else {
                DocumentReaderSDK.notifyClient(FeedbackStatus.TIMEOUT, null, "Timeout reached.")
            }
        } ?: run {
            AppLogger.log("onResume-> documentType is null somehow: unknown scenario")
            DocumentReaderSDK.notifyClient(
                FeedbackStatus.ERROR,
                null,
                "Invalid document configuration."
            )
        }
    }

    override fun onPause() {
        super.onPause()
        AppLogger.log("invoked")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Any later recreation therefore counts as restored; see onCreate and onResume.
        outState.putBoolean(restoreKey, true)
    }

    override fun onStop() {
        AppLogger.log("invoked")

        // The timeout is cancelled when the fragment stops; only the permission callback schedules
        // it again.
        cancelTimeout()

        super.onStop()
    }

    override fun onDestroyView() {
        AppLogger.log("invoked")
        super.onDestroyView()
    }

    override fun onDestroy() {
        AppLogger.log("invoked")

        // Unbinds the camera on the UI thread if an activity is still attached, then shuts down
        // the executor; tasks already submitted still run to completion.
        releaseCamera()
        analysisExecutor.shutdown()

        super.onDestroy()
    }


    // ========== View Initialization ==========
    private fun bindViews(view: View) {
        AppLogger.log("invoked")

        cameraPreview = view.findViewById(R.id.mdrCameraPreview)
        cvFrameBorder = view.findViewById(R.id.mdrCVFrame)
        ivHintImage = view.findViewById(R.id.mdrIvHintImage)
        // Creates the animation object that showHintImage starts later.
        createHintAnimation()
        vOverlay = view.findViewById(R.id.mdrVOverlay)
        ivMaskFrame = view.findViewById(R.id.mdrMaskFrame)
        flContent = view.findViewById(R.id.flContent)
    }

    private fun setupLayoutHook() {
        AppLogger.log("invoked")
    }

    /**
     * Sizes the content frame to 95% of the usable screen width with a height of 0.7 times that
     * width, centred. For a window 1080 px wide this gives 1026 x 718.
     */
    private fun layoutFrameContent() {
        AppLogger.log("invoked")

        val margin = 0.95
        val width = (getScreenWidth(requireActivity()) * margin).toInt()
        val height = (width * 0.7).toInt()

        val lp = FrameLayout.LayoutParams(width, height).apply {
            gravity = Gravity.CENTER
        }

        flContent.layoutParams = lp
    }

    private fun applyFrameStyle() {
        val width = DocumentReaderSDK.strokeWidth
        // Insets the frame's content by strokeWidth on every side.
        flContent.setPadding(width, width, width, width)

        // Reset so that updateFrameColor cannot skip the ready colour as a repeat.
        feedbackFrameColor = -1
        updateFrameColor(R.color.smartphone_scan_feedback_frame_ready)
    }

    private fun hideHintImage() {
        AppLogger.log("invoked")

        // Posted to the view's thread because this is also called from finishScan on analyzer
        // threads; clearAnimation stops the repeating fade started in showHintImage.
        ivHintImage.post {
            if (ivHintImage.visibility == View.VISIBLE) {
                ivHintImage.clearAnimation()
                ivHintImage.visibility = View.INVISIBLE
            }
        }
    }

    private fun applyLocale(lang: Locale) {
        AppLogger.log("invoked")

        // Copies the current configuration and builds resources for the SDK locale without
        // changing the activity's own configuration.
        val config = Configuration(requireContext().resources.configuration)
        config.setLocale(lang)
        localizedResources = requireContext().createConfigurationContext(config).resources
    }

    fun getOverlayView(): ViewGroup = vOverlay

    // ========== Camera Setup ==========

    private fun startCamera() {
        AppLogger.log("invoked")

        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

        cameraProviderFuture.addListener(
            {
                // The listener runs on the main executor only after the future has completed, so
                // get() returns without waiting.
                cameraProvider = cameraProviderFuture.get()

                try {
                    // Unbinding first clears any earlier use cases before preview and analysis are
                    // bound as one group; binding to this fragment's lifecycle ties the camera to
                    // its start and stop.
                    cameraProvider?.unbindAll()
                    val preview = createPreviewUseCase()
                    val analysis = createImageAnalysis()

                    camera = cameraProvider?.bindToLifecycle(
                        this,
                        cameraSelector,
                        UseCaseGroup.Builder().addUseCase(preview).addUseCase(analysis).build()
                    )
                } catch (e: Exception) {
                    // On failure the error is only logged, and camera stays unset.
                    AppLogger.error("Use case binding failed", e)
                }
            },
            ContextCompat.getMainExecutor(requireContext()) // main executor
        )
    }

    private fun createPreviewUseCase(): Preview {
        AppLogger.log("invoked")
        // Preview and analysis both request ScanConfig.targetSize, with index 0 as the width and
        // index 1 as the height.
        return Preview
            .Builder()
            .setTargetResolution(Size(ScanConfig.targetSize[0], ScanConfig.targetSize[1]))
            .build()
            .apply { setSurfaceProvider(cameraPreview.surfaceProvider) }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun createImageAnalysis(): ImageAnalysis {
        AppLogger.log("invoked")
        return ImageAnalysis
            .Builder()
            .apply {
                setTargetResolution(Size(ScanConfig.targetSize[0], ScanConfig.targetSize[1]))
                // Only the newest frame is kept while the analyzer is busy, so detection never
                // works through a backlog; the frames arrive as RGBA.
                setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
            }
            .build()
            .apply {
                setAnalyzer(analysisExecutor, ImageAnalyzerCallback { image ->
                    // Skip frame if capture is in progress or the analysis interval has not passed
                    if (captureInProgress || System.currentTimeMillis() - lastAnalysisTime <= analysisIntervalMs) {
                        // Each frame has to be closed, or CameraX delivers no further frames to
                        // the analyzer.
                        image.close()
                        return@ImageAnalyzerCallback
                    }

                    lastAnalysisTime = System.currentTimeMillis()
                    // Detection runs only while an activity is attached, and the processor's timer
                    // starts right before each detection.
                    activity?.let {
                        documentProcessor.startTimer()
                        runDocumentDetection(image)
                    }
                })
            }
    }

    /**
     * Passes the frame, the preview view size and the mask rectangle to the processor. UI feedback
     * goes to showFeedbackResource and updateFrameColor. A recognised document goes to
     * handleDetectedDocument with the same ImageProxy, which closes it, and debug drawables
     * replace the overlay background on the UI thread.
     */
    private fun runDocumentDetection(image: ImageProxy) {
        documentProcessor.detectDocument(
            image,
            cameraPreview.width,
            cameraPreview.height,
            previewMaskRect,

            uiCallback = { feedbackResId, frameColor ->
                showFeedbackResource(feedbackResId)
                updateFrameColor(frameColor)
            },
            resultCallback = { bmp, label, detection ->
                handleDetectedDocument(bmp, label, image, detection)
            },
            debugCallback = { drawable -> activity?.runOnUiThread {
                vOverlay.background = drawable } }
        )
    }

    // ========== Capture Flow ==========

    fun captureDocumentImage() {
        AppLogger.log("invoked")

        if (!captureInProgress) {
            captureInProgress = true
            requireActivity().runOnUiThread {
                val bitmap = cameraPreview.bitmap
                if (bitmap != null) {
                    showFeedbackResource(R.string.smartphone_scan_state_reading_document_back)
                    DocumentReaderSDK.notifyCapture(bitmap, getScanSide())
                } else {
                    AppLogger.log("captureDocumentImage-> bitmap from camera preview is null.")
                }
            }
        } else {
            AppLogger.log("captureDocumentImage-> invoke DocumentReaderSDK.go() before capturing document.")
        }
    }

    /**
     * Public entry point that lets analyzer frames through by clearing captureInProgress. On the
     * back side of an ID card, unless only the MRZ page is read, it first shows the back prompt
     * and the ready colour and lets analysis resume after a 200 ms delay.
     */
    fun startScanning() {
        AppLogger.log("invoked")

        showHintImage()

        if (scanMode == 1 && !DocumentReaderSDK.readMRZPageOnly) {
            showFeedbackResource(R.string.smartphone_scan_state_reading_document_back)
            updateFrameColor(R.color.smartphone_scan_feedback_frame_ready)
            // Resume analysis shortly after the back side prompt is shown
            Handler(Looper.getMainLooper()).postDelayed({ captureInProgress = false }, 200L)
        } else {
            captureInProgress = false
        }
    }

    /**
     * Final capture of the last side. A passport image is stored as the front, and an ID card
     * image as the back next to the earlier front; in both cases the camera is released and
     * finishScan reports. Other document types do nothing here.
     */
    private fun handleCapturedImage(bmp: Bitmap) {
        if (documentType == DocumentType.PASSPORT) {
            captureInProgress = true

            releaseCamera()
            frontImageBase64 = BitmapEncoder.Companion().toBase64Jpeg(bmp)
            DocumentReaderSDK.notifyCapture(bmp, getScanSide())
            finishScan(frontImageBase64, null)

        } else if (documentType == DocumentType.ID_CARD) {
            captureInProgress = true

            releaseCamera()
            backImageBase64 = BitmapEncoder.Companion().toBase64Jpeg(bmp)
            DocumentReaderSDK.notifyCapture(bmp, getScanSide())
            finishScan(frontImageBase64, backImageBase64)
        }
    }

    /**
     * Side number sent to the SDK: 2 only for an ID card past the front stage, where scanMode is
     * not -1, and 1 in every other case, so passports and visas are always side 1.
     */
    private fun getScanSide(): Int = if (documentType == DocumentType.ID_CARD && scanMode != -1) 2 else 1

    /**
     * Ends the session. The timeout is cancelled so it cannot report after completion, and the
     * result is sent now or, while the face crop is still running, left for faceCropListener to
     * send.
     */
    private fun finishScan(
        frontImageBase64: String?,
        backImageBase64: String?
    ) {
        cancelTimeout()
        hideHintImage()

        // Wait for face crop process to complete
        if (faceCropInProgress) {
            AppLogger.log("notifyUserDocumentScanStatus-> face crop process is not finished yet!")
            clientNotifyPending = true
            return
        }

        // The parameters shadow the fields of the same names, while the portrait is read from the
        // field as it is at this moment.
        val result =
            MDROutput(
                imageFront = frontImageBase64,
                imageBack = backImageBase64,
                facePortrait = faceImageBase64
            )

        DocumentReaderSDK.notifyClient(FeedbackStatus.COMPLETE, result, "Success")
    }

    private fun giveHapticFeedback() {
        // Asks for a virtual key tap, with the flag requesting that the global haptic setting be
        // ignored.
        cameraPreview.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
    }

    /**
     * Called from an analyzer thread with the detector's bitmap and class label. Each capturing
     * branch closes the image and returns early; any other label falls through to a single
     * feedback message, the in-progress frame colour and the closing of the image.
     */
    private fun handleDetectedDocument(
        bmp: Bitmap,
        className: String,
        image: ImageProxy,
        detection: DetectionResult
    ) {
        AppLogger.log("invoked")

        var feedbackRes = R.string.smartphone_scan_state_unknown

        when (documentType) {
            // -------- ID Card Flow ----------
            DocumentType.ID_CARD -> {
                // Both ID card versions count as the same side here; isDocumentVersionMismatch
                // checks the version later.
                val isFrontDetected =
                    when (className) {
                        "ARE-New_front", "ARE-Old_front" -> true
                        else -> false
                    }

                val isBackDetected =
                    when (className) {
                        "ARE-Old_back", "ARE-New_back" -> true
                        else -> false
                    }

                when {
                    // First front detection: starts the face crop, stores the front image and
                    // predictions, switches scanMode to 1 and reports scanner state 2. Analysis
                    // stays stopped until startScanning is called again.
                    isFrontDetected && scanMode == -1 -> {
                        showFeedbackResource(R.string.smartphone_scan_state_reading_document_front)

                        runFaceCrop(bmp)

                        updateFrameColor(R.color.smartphone_scan_feedback_frame_completed)
                        giveHapticFeedback()
                        DocumentReaderSDK.notifyCapture(bmp, getScanSide())
                        captureInProgress = true

                        scanMode = 1
                        frontImageBase64 = BitmapEncoder.Companion().toBase64Jpeg(bmp)
                        frontPredictions = detection

                        hideHintImage()
                        DocumentReaderSDK.notifyScannerState(
                            documentType,
                            2
                        )
                        image.close()
                        return
                    }

                    // A front label after the front has already been taken only produces a prompt.
                    isFrontDetected -> {
                        feedbackRes =
                            R.string.smartphone_scan_state_detecting_document_front
                    }

                    // A back is accepted only once scanMode is 1. With readMRZPageOnly, scanMode
                    // starts at 1 and frontPredictions stays null, so the flag test has to
                    // short-circuit before the version check. On a mismatch, analysis keeps
                    // running and the user is asked for the same version.
                    isBackDetected && scanMode == 1 -> {
                        backPredictions = detection

                        // The version check is skipped when only the MRZ page is read
                        if (DocumentReaderSDK.readMRZPageOnly ||
                            !isDocumentVersionMismatch()
                        ) {
                            captureInProgress = true

                            giveHapticFeedback()

                            handleCapturedImage(bmp)

                            image.close()
                            return
                        }

                        feedbackRes =
                            R.string.smartphone_scan_state_make_sure_same_document_version
                    }

                    // A back label seen before the front has been taken.
                    isBackDetected -> {
                        feedbackRes =
                            R.string.smartphone_scan_state_detecting_document_back
                    }

                    else -> {
                        feedbackRes =
                            R.string.smartphone_scan_state_unknown
                    }
                }
            }

            // -------- Passport Flow ----------
            DocumentType.PASSPORT -> {

                // A Passport label captures at once. runFaceCrop sets faceCropInProgress before
                // finishScan runs, so the result is normally sent by faceCropListener unless the
                // crop has already called back.
                feedbackRes =
                    when (className) {
                        "Passport" -> {

                            captureInProgress = true

                            runFaceCrop(bmp)
                            giveHapticFeedback()

                            handleCapturedImage(bmp)

                            image.close()
                            return
                        }

                        else -> {
                            R.string.smartphone_scan_state_keep_passport_in_frame
                        }
                    }
            }

            // -------- Visa Flow ----------
            DocumentType.VISA -> {

                // A visa is single-sided, so the capture and finish steps run inline here in the
                // same order as the passport path.
                feedbackRes =
                    when (className) {
                        "Visa" -> {
                            captureInProgress = true

                            runFaceCrop(bmp)

                            giveHapticFeedback()

                            releaseCamera()

                            frontImageBase64 = BitmapEncoder.Companion().toBase64Jpeg(bmp)

                            DocumentReaderSDK.notifyCapture(bmp, getScanSide())
                            finishScan(frontImageBase64, null)

                            image.close()
                            return
                        }

                        else -> {
                            R.string.smartphone_scan_state_keep_visa_in_frame
                        }
                    }
            }

            else -> {
                // Any other document type only gets the unknown-state message.
                feedbackRes = R.string.smartphone_scan_state_unknown
            }
        }

        showFeedbackResource(feedbackRes)
        // Each frame without a capture sets the frame back to the in-progress colour; repeated
        // calls are skipped inside updateFrameColor.
        updateFrameColor(R.color.smartphone_scan_feedback_frame_in_progress)

        image.close()
    }

    /**
     * Maps each tag to a version, counting any tag other than the New one as Old. For example, a
     * front of ARE-New_front and a back of ARE-Old_back give ARE-New against ARE-Old, which is a
     * mismatch. Both predictions must be set before this is called.
     */
    private fun isDocumentVersionMismatch(): Boolean {
        val frontVersion =
            if (frontPredictions!!.tag == "ARE-New_front") "ARE-New" else "ARE-Old"
        val backVersion =
            if (backPredictions!!.tag == "ARE-New_back") "ARE-New" else "ARE-Old"

        return frontVersion != backVersion
    }

    private fun getScreenWidth(activity: Activity): Int {
        // On API 30 and later, subtracts the left and right system bar insets from the window
        // bounds, so bounds of 1080 with insets of 0 and 48 give 1032. Older versions use the
        // display metrics width.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            val windowMetrics = activity.windowManager.currentWindowMetrics
            val insets =
                windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                )

            windowMetrics.bounds.width() - insets.left - insets.right
        } else {
            val metrics = DisplayMetrics()

            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.getMetrics(metrics)

            metrics.widthPixels
        }
    }

    private fun cancelTimeout() {
        AppLogger.log("invoked")
        // A cancelled Timer also drops its scheduled task and cannot schedule again, which is why
        // startTimeout creates a new one.
        timeoutTimer?.cancel()
    }

    private fun runFaceCrop(docImage: Bitmap)  {

        AppLogger.log("runFaceCrop-> face crop started.")

        // Set before the asynchronous start so that a finishScan running during the crop defers
        // the result.
        faceCropInProgress = true
        FaceCropper().cropFaceAsync(docImage, faceCropListener)
    }

    // ========== UI Feedback ==========
    private fun showFeedback(feedback: String) {
        // Feedback is dropped once the fragment is detached, and identical strings are not sent
        // again.
        if (!isAdded || lastFeedback == feedback) return

        lastFeedback = feedback
        DocumentReaderSDK.notifyScannerFeedback(feedback)
    }

    private fun showFeedbackResource(feedbackRes: Int) {
        // Resolves and sends the string on the UI thread; nothing happens if no activity is
        // attached.
        activity?.runOnUiThread { showFeedback(getLocalizedString(feedbackRes)) }
    }

    private fun updateFrameColor(color: Int) {

        // Checked once on the calling thread to drop repeats and detached calls, and again inside
        // the posted block because the fragment may detach before it runs. The background is cast
        // to GradientDrawable, so the layout must give flContent one.
        if (!isAdded || !isVisible || feedbackFrameColor == color) return

        feedbackFrameColor = color
        flContent.post {
            if (context != null && isAdded && isVisible) {
                val bg = flContent.background as GradientDrawable
                bg.setColor(ContextCompat.getColor(requireContext(), color))
            } else {
                AppLogger.warn("$this not attached to a context.")
            }
        }
    }

    private fun getLocalizedString(resId: Int): String = localizedResources.getString(resId)

    // ========== Helper Functions ==========

    private fun startTimeout() {
        AppLogger.log("invoked (with timeout ${DocumentReaderSDK.timeoutInSec} secs)")
        // A value of 0 disables the timeout. For example, timeoutInSec 30 schedules the task 30000
        // ms ahead; it runs on the Timer's own thread and reports TIMEOUT only if the fragment is
        // still visible.
        if (DocumentReaderSDK.timeoutInSec != 0L) {
            // a second resume (after the permission dialog) replaces the timer; the first must not fire
            timeoutTimer?.cancel()
            timeoutTimer = Timer()
            val delayMillis = DocumentReaderSDK.timeoutInSec * 1000

            timeoutTimer?.schedule(
                object : TimerTask() {
                    override fun run() {
                        if (isVisible) {
                            DocumentReaderSDK.notifyClient(
                                FeedbackStatus.TIMEOUT,
                                null,
                                "Timeout reached."
                            )
                        } else {
                            AppLogger.log("timeout reached: but fragment is not visible")
                        }
                    }
                },
                delayMillis
            )
        }
    }

    private fun createHintAnimation() {
        AppLogger.log("invoked")

        // Fades from 0 to 1 and back, repeating 1000 times with a start offset of 1000 ms, each
        // pass lasting hintAnimationDuration ms.
        alphaAnimation = AlphaAnimation(0.00f, 1.00f)
        alphaAnimation.duration = DocumentReaderSDK.hintAnimationDuration
        alphaAnimation.repeatCount = 1000
        alphaAnimation.startOffset = 1000
        alphaAnimation.repeatMode = Animation.REVERSE
    }

    private fun showHintImage() {
        AppLogger.log("invoked")

        // Does nothing when the SDK has no hint images. Index 0 is shown for side 1 and index 1
        // for side 2, so the array needs two entries once an ID card reaches its back side.
        val hintImages = DocumentReaderSDK.hintImage

        hintImages?.let {
            ivHintImage.visibility = View.VISIBLE
            ivHintImage.startAnimation(alphaAnimation)

            val hintImageBmp = if (getScanSide() == 1) hintImages[0] else hintImages[1]

            ivHintImage.setImageBitmap(hintImageBmp)
        }
    }

    private fun scheduleMaskLayout() {
        AppLogger.log("invoked")

        // Posted so the border has been laid out. The mask is inset by 4% of the width on each
        // side and 5% of the height at top and bottom; a 1000 x 700 frame gives insets of 40 and
        // 35 and the rect (40, 35, 960, 665).
        cameraPreview.post {
            val canvasWidth = cvFrameBorder.width.toFloat()
            val canvasHeight = cvFrameBorder.height.toFloat()
            val topMargin = 0.05
            val sideMargin = 0.04

            val centerBoxWidth = (canvasWidth * sideMargin).toFloat()
            val centerBoxHeight = (canvasHeight * topMargin).toFloat()

            // Compute Predicted Mask Rect
            previewMaskRect = RectF(centerBoxWidth, centerBoxHeight, canvasWidth - centerBoxWidth, canvasHeight - centerBoxHeight)

            val maskDrawable = MaskOverlayDrawable(
                previewMaskRect, canvasWidth.toInt(), canvasHeight.toInt(), Color.BLACK
            )
            // Drawable alpha runs from 0 to 255, so 155 leaves the black mask partly see-through.
            maskDrawable.alpha = 155

            ivMaskFrame.background = maskDrawable
        }
    }

    private fun releaseCamera() {
        AppLogger.log("invoked")
        // Unbinding is sent to the UI thread because this is also called from analyzer threads and
        // CameraX needs provider calls on the main thread.
        if (activity != null) requireActivity().runOnUiThread { unbindCameraProvider() }
        else AppLogger.warn("$this not attached to an activity.")
    }

    private fun unbindCameraProvider() {
        cameraProvider?.unbindAll()
    }
}
