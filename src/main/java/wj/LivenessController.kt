/*
 * start opens the camera on its own handler thread and then, on the main thread, starts the first
 * action. Each action gets a fresh rules inspector, a recorder and a collector of that inspector's
 * results, and frames go to whichever inspector is current. A completed action adds its video and
 * best shot to media and moves on. A failed one deletes its video and retries until a limit is
 * hit. stop closes only the session and camera, and onDestroy frees the rest.
 */
package wj

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import app.capture.IxdaVexMedia
import app.imagecapture.DetectionResult
import app.imagecapture.ImageCapture
import app.imagecapture.YuvToRgbConverter
import app.logging.JournalLogger
import app.placeholder.LivenessScreen
import app.support.FileHelper
import com.calnevia.live.core.model.IxdaVexAction
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.podium.entity.AnalysisResult
import core.LogUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import podium.PodiumRulesInspector
import java.io.File
import java.util.UUID

/**
 * Runs a liveness check: opens the camera with a preview and a frame reader, turns each frame into
 * the rules engine of the current action, records each action, and tells the screen the hints and
 * the result (-1 success with the media, 4 attempts exhausted, 12 face align timeout, 13 closed).
 */
class LivenessController(private val screen: LivenessScreen) {
    /**
     * onResult drops every result once this is set; this class only reads it.
     */
    @Volatile
    var isFinished = false

    /** True while an action is being performed, after the face was aligned. */
    @Volatile
    var isChecking = false
        private set

    /**
     * Chosen in openCamera and null until then, so startPreview cannot size a buffer before it.
     */
    var previewSize: Size? = null
        private set

    /**
     * Read anew on each use, so settings changed between checks apply at the next start.
     */
    private val config get() = LogUploader.config
    private var context: Context? = null
    private var scope: CoroutineScope? = null
    private var actions: List<IxdaVexAction> = emptyList()
    private var actionIndex = 0
    private var singleAttempts = 0
    /**
     * Counts failures over the whole check; completing an action leaves it unchanged.
     */
    private var commonAttempts = 0
    private val media = mutableListOf<IxdaVexMedia>()

    private var cameraThread: HandlerThread? = null
    private var cameraHandler: Handler? = null
    private var camera: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var previewTexture: SurfaceTexture? = null
    private var frontCamera = true
    private var imageCapture: ImageCapture? = null
    private val converter = YuvToRgbConverter()

    /**
     * Null between actions and after stop, which makes onFrame drop frames.
     */
    @Volatile
    private var inspector: PodiumRulesInspector? = null
    private var results: Job? = null
    private var recorder: ImageCapture.Releasable? = null
    private var videoFile: File? = null
    /**
     * The newest converted frame, used as the best shot when an action completes without a
     * one-shot bitmap.
     */
    @Volatile
    private var lastFrame: Bitmap? = null

    fun start(context: Context, actions: List<IxdaVexAction>, scope: CoroutineScope) {
        this.context = context
        this.actions = actions
        this.scope = scope
        JournalLogger.enqueueEntry(JournalEntry.EventType.CHECK_START, JournalEntry.Context(actions = actions.map { it.name }))
        openCamera(context)
        // After the current message, so that a screen which stores its binding after start shows the first hint
        scope.launch(Dispatchers.Main) { startAction() }
    }

    @SuppressLint("MissingPermission")
    private fun openCamera(context: Context) {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        frontCamera = !config.useRearCamera
        val facing = if (frontCamera) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        // The first matching camera wins; with none, it logs and returns, and no result is
        // reported.
        val id = manager.cameraIdList.firstOrNull { manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing }
            ?: return JournalLogger.logMessage("IxdaVexLivenessSDK", "No camera facing $facing")
        val sizes = manager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?.getOutputSizes(ImageFormat.YUV_420_888).orEmpty()
        // Takes the largest YUV size within 1280x720: of 1920x1080, 1280x720 and 640x480 it picks
        // 1280x720, and if none fits it uses 640x480.
        val size = sizes.filter { it.width <= 1280 && it.height <= 720 }.maxByOrNull { it.width * it.height } ?: Size(640, 480)
        previewSize = size
        JournalLogger.enqueueEntry(JournalEntry.EventType.CAMERA_RESOLUTIONS, JournalEntry.Context(cameraResolutions = sizes.map { it.toString() }))
        // A start after stop replaces the previous capture and camera thread
        imageCapture?.close()
        cameraThread?.quitSafely()
        imageCapture = ImageCapture(size.width, size.height, config.isOptimizeSemiPlanar, ::onFrame)
        val thread = HandlerThread("LivenessCamera").also { it.start() }
        cameraThread = thread
        cameraHandler = Handler(thread.looper)
        manager.openCamera(id, object : CameraDevice.StateCallback() {
            override fun onOpened(device: CameraDevice) {
                camera = device
                // Builds a session now; a later startPreview builds it again with the preview
                // added.
                createSession()
            }

            override fun onDisconnected(device: CameraDevice) = device.close()

            override fun onError(device: CameraDevice, error: Int) {
                device.close()
                // Reports code 5 along with the media gathered so far.
                screen.notifyCheckResult(5, media.toList(), "camera error $error")
            }
        }, cameraHandler)
    }

    /** The preview goes to [surface] once the camera is open. */
    fun startPreview(surface: SurfaceTexture) {
        previewSize?.let { surface.setDefaultBufferSize(it.width, it.height) }
        previewTexture = surface
        // Runs on the camera thread; if the camera is not open yet, createSession returns and
        // onOpened builds the session instead.
        cameraHandler?.post { createSession() }
    }

    @Suppress("DEPRECATION")
    private fun createSession() {
        // Needs both the open camera and the reader; the preview is added only when a texture was
        // given.
        val device = camera ?: return
        val reader = imageCapture?.surface ?: return
        val targets = listOfNotNull(previewTexture?.let { Surface(it) }, reader)
        device.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                // One repeating record-template request targets every surface, so each capture
                // reaches both the preview and the reader.
                val request = device.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).apply { targets.forEach(::addTarget) }
                captureSession.setRepeatingRequest(request.build(), null, cameraHandler)
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {
                screen.notifyCheckResult(5, media.toList(), "camera session failed")
            }
        }, cameraHandler)
    }

    private fun onFrame(frame: DetectionResult) {
        // With no action running, the frame is dropped before conversion.
        val current = inspector ?: return
        // At the frame's own size, so that turned upright it is the best shot; the model resizes it to its input.
        val image = converter.convert(frame, Size(frame.width, frame.height),
            if (frontCamera) YuvToRgbConverter.Rotation.R270 else YuvToRgbConverter.Rotation.R90) ?: return
        lastFrame = image.bitmap
        current.submitImage(image)
    }

    private fun startAction() {
        val context = context ?: return
        // Past the last action, the check ends with -1 and the media.
        val action = actions.getOrNull(actionIndex) ?: return finish(-1)
        val next = PodiumRulesInspector(context, config, action)
        isChecking = false
        screen.showMessage(action.hint.messageResId, null)
        videoFile = FileHelper.getVideoFile(context, "${action.name}_${UUID.randomUUID()}.mp4")
        // If no recorder can be made, the error is logged and the action runs without one.
        recorder = runCatching {
            // Uses the same rotation as the frames: 270 for the front camera and 90 for the rear.
            imageCapture?.createRecorder(videoFile!!, config.bitrate, 30, if (frontCamera) 270 else 90) { error ->
                JournalLogger.logError(error.message)
            }
        }.onFailure { JournalLogger.logError("No video recorder: ${it.message}") }.getOrNull()
        results?.cancel()
        results = scope?.launch(Dispatchers.Main) {
            next.resultFlowProperty.collect { onResult(action, it) }
        }
        // Set last, so frames reach the new inspector only after its collector has been launched.
        inspector = next
    }

    private fun onResult(action: IxdaVexAction, result: AnalysisResult) {
        if (isFinished) return
        when (result) {
            is AnalysisResult.Hint -> {
                // A hint means the face is out of place; its message and icon replace the action
                // hint.
                screen.applyFaceFitted(false)
                screen.showMessage(result.messageResId, result.icon)
            }
            AnalysisResult.Empty -> {
                // Empty marks the face as aligned and the action as under way.
                isChecking = true
                screen.applyFaceFitted(true)
                screen.showMessage(action.hint.messageResId, null)
                JournalLogger.enqueueEntry(JournalEntry.EventType.ACTION_START, JournalEntry.Context(currentAction = action.name))
            }
            is AnalysisResult.Restart, AnalysisResult.Loading -> {
                isChecking = false
                screen.applyFaceFitted(false)
                screen.restartHint()
            }
            AnalysisResult.Ready -> screen.adjustBrightness(1f)
            // Pending completes the action with no shot, so the last frame serves as the best
            // shot.
            AnalysisResult.Pending -> completeAction(action, null)
            is AnalysisResult.OneShotSuccess -> completeAction(action, result.bitmap)
            AnalysisResult.Finished -> finish(12)
            AnalysisResult.Initial -> failAction(action)
            else -> Unit
        }
    }

    private fun completeAction(action: IxdaVexAction, shot: Bitmap?) {
        val context = context ?: return
        // Releases the recorder and inspector before the video path is added to media.
        stopAction()
        // The best shot is null when there is neither a shot nor a frame, or when saving returns
        // nothing.
        val bestShot = (shot ?: lastFrame)?.let { FileHelper.saveBitmap(context, it) }
        media += IxdaVexMedia.IxdaVexVideo(action.ixdaVexMediaTag, videoFile!!.path, bestShot, null)
        actionIndex++
        singleAttempts = 0
        startAction()
    }

    private fun failAction(action: IxdaVexAction) {
        stopAction()
        // The failed attempt's video is deleted and never added to media.
        videoFile?.delete()
        JournalLogger.enqueueEntry(JournalEntry.EventType.ACTION_FAILED, JournalEntry.Context(currentAction = action.name))
        singleAttempts++
        commonAttempts++
        val limits = config.attemptsCount
        // The defaults are 2 for each action and 3 for the check. If A fails once then passes and
        // B fails once then passes, then C's first failure makes three and ends the check with 4.
        if (singleAttempts >= (limits?.singleCount ?: 2) || commonAttempts >= (limits?.commonCount ?: 3)) {
            finish(4)
        } else {
            startAction()
        }
    }

    private fun stopAction() {
        // The collector is cancelled first, so results of the released inspector no longer reach
        // onResult.
        results?.cancel()
        inspector?.release()
        inspector = null
        recorder?.release()
        recorder = null
        isChecking = false
    }

    private fun finish(code: Int) {
        stopAction()
        // Media are passed only with -1; every other code reports null.
        screen.notifyCheckResult(code, if (code == -1) media.toList() else null)
    }

    /** Ends the check as stopped by the user. */
    fun finishCheck() = finish(13)

    /**
     * Keeps the camera thread and the reader so start can open the camera again; close errors are
     * swallowed so the fields are still cleared.
     */
    fun stop() {
        stopAction()
        runCatching { session?.close() }
        session = null
        runCatching { camera?.close() }
        camera = null
    }

    fun onDestroy() {
        stop()
        imageCapture?.close()
        imageCapture = null
        converter.close()
        cameraThread?.quitSafely()
        cameraThread = null
    }
}
