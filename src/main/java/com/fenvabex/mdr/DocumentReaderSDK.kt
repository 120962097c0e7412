/*
 * Acts as a single process-wide entry point for a document scanner. initializeDocumentReader
 * checks a license through ExecutionCommand and, on success, loads OpenCV and the TFLite models
 * and sets documentReaderIsReady. The setters store scan options in fields that other code in the
 * package reads. showDocumentReader records the per-scan options and callbacks, then asks the
 * registered MDRScannerView to start. Scanner code reports back through the notify methods, which
 * hand listener calls to the view's post queue, so setMdrScannerView and a successful
 * initialization must both come before a scan.
 */
package com.fenvabex.mdr

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.annotation.Keep
import app.detection.TfliteModelManager
import app.license.ExecutionCommand
import app.logging.AppLogger
import com.fenvabex.mdr.data.model.MDRLicenseConfig
import com.fenvabex.mdr.enums.DocumentType
import com.fenvabex.mdr.enums.FeedbackStatus
import com.fenvabex.mdr.handler.DocumentReaderCompletionHandler
import com.fenvabex.mdr.handler.DocumentScanStateListener
import com.fenvabex.mdr.handler.MDRInitializationHandler
import com.fenvabex.mdr.scanner.MDRScannerView
import org.opencv.android.OpenCVLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Keep
object DocumentReaderSDK {

    /**
     * Paired with the license expiry date in setVersion to build version.
     */
    private const val sdkVersion = "6.1.7"
    /**
     * Set by every initializeDocumentReader call whose license check returns OK, including the
     * expired case, where it carries no date; stays null before that.
     */
    var version: MDRVersion? = null
        private set
    /**
     * Formats the expiry as day, short month, comma and four-digit year; Locale.ROOT keeps month
     * names independent of the device language.
     */
    private val dateFormat = SimpleDateFormat("dd MMM, yyyy", Locale.ROOT)
    private val executionCommand = ExecutionCommand()

    /**
     * True only after a license check returned OK with an expiry date and initializeModels
     * returned; showDocumentReader refuses to scan while false.
     */
    var documentReaderIsReady = false
        private set

    /**
     * Start time of the current scan in milliseconds, which notifyClient subtracts from the
     * current time to log how long the scan took.
     */
    private var scannerStart = 0L
    private var mdrScannerView: MDRScannerView? = null

    //mdr completion handler
    private var documentReaderCompletion: DocumentReaderCompletionHandler? = null

    // all document reader scanner related callbacks
    private var documentScanStateListener: DocumentScanStateListener? = null

    // overlay
    internal var strokeWidth: Int = 8

    // scanner
    internal var timeoutInSec = 0L
    internal var locale: Locale = Locale.ENGLISH
    private var enableAutoCapture = true
    private var enableManualCapture = false

    private var forceMRZ = false
    internal var readMRZPageOnly = false
    internal var hintImage: List<Bitmap>? = null
    /**
     * Default in milliseconds; setHintAnimationDuration never stores a value below 800.
     */
    internal var hintAnimationDuration = 1500L

    internal var documentType: DocumentType? = null
    internal var tfLiteModelManager: TfliteModelManager? = null

    // open cv loader
    private fun initOpenCV() {
        AppLogger.log("invoked")
        if (OpenCVLoader.initDebug()) AppLogger.log("initOpenCV() OpenCV initialization successful.")
        else AppLogger.log("initOpenCV() OpenCV initialization failed!.")
    }

    // initialization
    fun initializeDocumentReader(
        context: Context,
        config: MDRLicenseConfig?,
        handler: MDRInitializationHandler?,
    ) {
        AppLogger.log("invoked")
        // Throws IllegalArgumentException on a null config before any license work, so handler is
        // not called in that case.
        requireNotNull(config) { "SDK initialize called with null configuration data." }
        // check for license
        val text = executionCommand.verify(context, config.data)
        // Any other result string from verify is passed unchanged to the handler as the failure
        // message.
        if (text == "OK") {
            val expiry = executionCommand.getExpiryDate()
            // Runs before the branch, so an expired license still leaves version set, just without
            // a date.
            setVersion(expiry)
            // A null expiry from a passing check is treated as an expired license.
            if (expiry == null) {
                AppLogger.log("initializeDocumentReader() license is expired")
                documentReaderIsReady = false
                handler?.onInitialisationCompleted(
                    false, "Document reader license expired"
                )
            } else {
                AppLogger.log("initializeDocumentReader() license is valid")
                // init open cv library
                initOpenCV()
                // init models
                tfLiteModelManager = TfliteModelManager(context.assets)
                tfLiteModelManager?.initializeModels()
                documentReaderIsReady = true
                handler?.onInitialisationCompleted(true, "Initiation success")
            }
        } else {
            documentReaderIsReady = false
            handler?.onInitialisationCompleted(false, text)
        }
    }

    // settings
    fun setTimeout(timeoutInSec: Long) {
        AppLogger.log("invoked")
        this.timeoutInSec = timeoutInSec
    }

    fun setStrokeWidth(strokeWidth: Int) {
        AppLogger.log("invoked")
        this.strokeWidth = strokeWidth
    }

    fun setLanguage(locale: Locale) {
        AppLogger.log("invoked-> language: ${locale.language}")
        this.locale = locale
    }

    fun setHintAnimationDuration(duration: Long) {
        // Clamps to a floor of 800 ms, so 500 becomes 800 while 1200 stays 1200.
        this.hintAnimationDuration = if (duration < 800L) 800L else duration
    }

    fun setSDKEnableLogs(enable: Boolean) {
        AppLogger.enable = enable
    }

    private fun enableAutoCapture(enable: Boolean) {
        enableAutoCapture = enable
    }

    private fun enableManualCapture(enable: Boolean) {
        AppLogger.log("invoked")
        enableManualCapture = enable
    }

    internal fun isAutoCaptureEnabled(): Boolean = enableAutoCapture

    private fun resetDocumentReader() {
        AppLogger.log("invoked")
        documentReaderCompletion = null
        documentScanStateListener = null
    }

    // view related methods
    fun setMdrScannerView(view: MDRScannerView) {
        AppLogger.log("invoked")
        mdrScannerView = view
    }

    /**
     * Java callers get overloads that drop hintImage, then readMRZPageOnly, then forceMRZ, working
     * backward from the last defaulted parameter.
     */
    @JvmOverloads
    fun showDocumentReader(
        context: Context?,
        documentType: DocumentType?,
        forceMRZ: Boolean = false,
        readMRZPageOnly: Boolean = false,
        hintImage: List<Bitmap>? = null,
        documentScanStateListener: DocumentScanStateListener?,
        documentReaderCompletion: DocumentReaderCompletionHandler?,
    ) {
        AppLogger.log("invoked")
        // Clears earlier callbacks before validating, so a call that fails a requireNotNull check
        // or finds the SDK not ready still leaves no listener from a previous scan.
        resetDocumentReader()
        requireNotNull(context) { "Context cannot be null." }
        requireNotNull(documentType) { "DocumentType cannot be null." }
        requireNotNull(documentScanStateListener) { "DocumentScanStateListener cannot be null." }
        requireNotNull(documentReaderCompletion) { "DocumentReaderCompletionHandler cannot be null." }
        // setMdrScannerView must be called before this method, or it throws here.
        requireNotNull(mdrScannerView) { "MDRScannerView cannot be null, set MDRScannerView by calling 'DocumentReaderSDK.setMdrScannerView(view)'" }

        if (documentReaderIsReady) {
            this.documentType = documentType
            this.forceMRZ = forceMRZ
            this.readMRZPageOnly = readMRZPageOnly
            this.hintImage = hintImage
            this.documentScanStateListener = documentScanStateListener
            this.documentReaderCompletion = documentReaderCompletion

            // Taken just before startDocumentScan, so the elapsed times logged in notifyClient
            // include scanner startup.
            scannerStart = System.currentTimeMillis()
            mdrScannerView?.startDocumentScan()

        } else {
            AppLogger.logError("showDocumentReader-> The sdk is not initialized, initialize sdk before showing document reader.")
            // Called directly on the caller's thread rather than through post, and none of the
            // scan options or listeners are stored.
            documentReaderCompletion.onCompleted(
                FeedbackStatus.ERROR,
                null,
                "The sdk is not initialized, initialize sdk before showing document reader."
            )
        }
    }

    // workflow
    internal fun notifyScannerState(documentType: DocumentType, state: Int) {
        AppLogger.log("invoked")
        // Listener calls go through the view's post; with no view set, nothing is delivered.
        mdrScannerView?.post {
            documentScanStateListener?.onStateChange(documentType, state)
        }
    }

    internal fun notifyScannerFeedback(message: String) {
        AppLogger.log("invoked")
        mdrScannerView?.post {
            documentScanStateListener?.feedbackMessage(message)
        }
    }

    internal fun notifyCapture(image: Bitmap, state: Int) {
        AppLogger.log("invoked")
        mdrScannerView?.post {
            documentScanStateListener?.onImageCaptured(image, documentType!!, state)
        }
    }

    fun go() {
        AppLogger.log("invoked")
        mdrScannerView?.go()
    }

    internal fun notifyClient(
        action: FeedbackStatus, output: MDROutput?, message: String,
    ) {
        AppLogger.log("invoked")
        // Captured before posting, so the posted call reaches the handler of the scan that raised
        // it even if a new showDocumentReader resets the field before the post runs.
        val callback = documentReaderCompletion
        // COMPLETE is the only outcome that keeps the scanner view attached; CANCEL, ERROR and
        // TIMEOUT call removeView before the result is posted.
        when (action) {
            FeedbackStatus.CANCEL -> {
                // For a scan started at 1000 ms and cancelled at 4500 ms this logs "CANCELED in:
                // 3500 ms".
                AppLogger.log("CANCELED in: ${System.currentTimeMillis() - scannerStart} ms")
                mdrScannerView?.removeView()
            }

            FeedbackStatus.COMPLETE -> {
                AppLogger.log("COMPLETED in: ${System.currentTimeMillis() - scannerStart} ms")
            }

            FeedbackStatus.ERROR -> {
                mdrScannerView?.removeView()
                AppLogger.log("ERROR in: ${System.currentTimeMillis() - scannerStart} ms")
            }

            FeedbackStatus.TIMEOUT -> {
                AppLogger.log("TIMEOUT in: ${System.currentTimeMillis() - scannerStart} ms")
                mdrScannerView?.removeView()
            }
        }
        mdrScannerView?.post { callback?.onCompleted(action, output, message) }
    }

    fun closeDocumentReader() {
        AppLogger.log("invoked")
        mdrScannerView?.removeView()
    }

    private fun setVersion(calendar: Calendar?) {
        // Without an expiry the version carries only sdkVersion.
        version = if (calendar == null) MDRVersion(sdkVersion)
        else MDRVersion(sdkVersion, dateFormat.format(calendar.time))
    }

    private fun captureDocument() {
        AppLogger.log("invoked")
        // Forwards to the view only when enableManualCapture is set; otherwise it just logs.
        if (enableManualCapture) {
            mdrScannerView?.capture()
        } else {
            AppLogger.log("captureDocument-> enable manual capture option before invoking captureDocument()")
        }
    }

    /**
     * Returns null when no scanner view has been set.
     */
    fun getScannerOverlayView(): ViewGroup? {
        return mdrScannerView?.getOverlayView()
    }

}
