/*
 * Drives the liveness check screen: `configureView` (through `bindAll`) styles the title bar,
 * center hint, icon, version footer and debug toggles from `config`, and `setupView` attaches the
 * camera preview and posts the face-frame sizing and intro animation. During a check the
 * controller calls back into `showMessage`, `adjustBrightness` and `notifyCheckResult`, which
 * update the hint text, the animated side icon, the brightness and the final result.
 * `notifyCheckResult` turns a result code into a message and a journal entry, then ends through
 * `onCheckFinished` and `finishWithResult`. The implementing screen holds the shared state
 * `currentState` (the icon now shown) and `animator` (the running hint animation). It must provide
 * `binding` by the time the posted layout work runs.
 */
package app.placeholder

import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.TextureView
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.view.isVisible

import androidx.core.widget.TextViewCompat

import cj.ColorIds
import cj.StringIds

import com.airbnb.lottie.LottieDrawable
import com.calnevia.live.core.model.IxdaVexAction
import com.calnevia.live.logging.JournalEntry
import com.calnevia.live.screens.LogActivity

import hj.DetectionResult
import core.LogUploader

import androidx.appcompat.app.AppCompatDelegate

import androidx.core.content.res.ResourcesCompat

import app.capture.IxdaVexMedia

import app.overlay.style.CameraFrameConfig
import app.overlay.style.CameraHintConfig
import app.overlay.style.CameraTitleConfig
import app.overlay.style.CameraVersionConfig
import app.overlay.style.Side
import app.overlay.style.IconSpec

import mj.ActivityLivenessBinding

import app.logging.JournalLogger

import wj.LivenessController
import wj.LivenessControllerListener

import app.utils.intDpToPx
import app.utils.toCornerRadius

/**
 * UI contract for the liveness screen, with default implementations of its view setup and check flow.
 */
interface LivenessScreen : LivenessControllerListener {
    /**
     * Kept in the companion, so the first screen that shows the icon creates the bitmap and every
     * later screen reuses that same instance.
     */
    companion object {
        /**
         * Lazily created bitmap shown in the icon view.
         */
        private val bitmap: Bitmap by lazy { Base64BitmapProvider.getBitmap() }
    }

    /**
     * View binding of the liveness screen.
     */
    val binding: ActivityLivenessBinding?

    /**
     * Current activity context.
     */
    val _activity: Activity?

    /**
     * Local configured context (optional).
     */
    val localizedContext: Context?

    /**
     * Root context of the UI.
     */
    val screenContext: Context?

    /**
     * Is check in progress?
     */
    val isChecking: Boolean

    /**
     * Camera controller.
     */
    val cameraController: LivenessController?

    /**
     * List of the challenges
     */
    val actions: List<IxdaVexAction>

    /**
     * Current icon state
     */
    var currentState: IconSpec?

    /**
     * Current animation state
     */
    var animator: ViewPropertyAnimator?

    /**
     * Debug mode state
     */
    val isDebugEnabled: Boolean

    /**
     * Current [CameraFrameConfig] of the UI.
     */
    val config: CameraFrameConfig

    /**
     * Called once the screen brightness has been raised.
     */
    fun setBrightnessAdjusted(adjusted: Boolean) {}

    /**
     * Whether the screen's result has been handled.
     */
    fun isHandled(): Boolean

    fun setHandled(value: Boolean)

    /**
     * Sets the screen up once the camera runs: the preview, the face frame and the intro.
     */
    fun setupView(binding: ActivityLivenessBinding) {
        // The preview is hooked up at once so the camera can start as soon as a surface exists,
        // while the steps below wait for a layout pass because they read view heights and the
        // frame rect.
        initTextureView(binding)
        // Posted, since a screen may store its binding only after this call
        binding.root.post {
            // A fraction of 1 gives the face frame a relative width of 0.75.
            scheduleFrameLayout(1f)
            startIntroAnimation()
        }
    }

    /**
     * Binds the views to the configuration when the screen is created.
     */
    fun configureView(binding: ActivityLivenessBinding) {
        bindAll(binding)
    }

    /**
     * Scales the hint icon.
     */
    fun updateIconSize(size: Float) {
        // Both axes take the same factor so the icon keeps its shape; 1 is its natural size.
        binding?.animationView?.scaleX = size
        binding?.animationView?.scaleY = size
    }

    /**
     * Shows how far the current action is.
     */
    fun updateProgress(progress: Float) {
        // Maps progress onto an alpha from 0.5 to 1, e.g. 0.4 gives 0.5 + 0.2 = 0.7; out-of-range
        // input is clamped first, so -1 stays at 0.5 and 2 gives 1.
        binding?.faceFrame?.alpha = 0.5f + progress.coerceIn(0f, 1f) / 2
    }

    /**
     * Ends the screen with a result code, an error message and the recorded media.
     */
    fun finishWithResult(resultCode: Int, errorMessage: String? = null, media: Array<IxdaVexMedia>? = null)

    /**
     * Initializes bindings for all UI components.
     */
    fun bindAll(binding: ActivityLivenessBinding) {
        // `onViewsInitialized` runs last so an override sees every view already styled.
        initTitle(binding)
        initCenterHint(binding)
        initIcon(binding)
        initVersion(binding)
        initViewLog(binding)
        onViewsInitialized(binding)
    }

    /**
     * Initializes listeners.
     */
    private fun initViewLog(binding: ActivityLivenessBinding) {
        // Opens the log screen; with no activity the tap does nothing. The version-text toggle
        // below switches this button's visibility.
        binding.logButton.setOnClickListener {
            _activity?.let {
                val intent = Intent(it, LogActivity::class.java)
                it.startActivity(intent)
            }
        }

        binding.versionText.setOnClickListener {
            // Only in debug mode does tapping the version text flip the frame's debug drawing, and
            // the debug panel and log button follow that same flag, so all three stay in step.
            if (!isDebugEnabled) return@setOnClickListener
            binding.faceFrame.debugVisualization = !binding.faceFrame.debugVisualization
            binding.debugPanel.isVisible = binding.faceFrame.debugVisualization
            binding.logButton.isVisible = binding.faceFrame.debugVisualization
            Toast.makeText(
                screenContext,
                "Debug Visualization " + binding.faceFrame.debugVisualization,
                Toast.LENGTH_SHORT
            ).show()
            JournalLogger.logMessage("IxdaVexLivenessSDK", "Debug Visualization " + binding.faceFrame.debugVisualization)
        }
    }

    /**
     * Initializes title bar.
     */
    private fun initTitle(content: ActivityLivenessBinding) {
        val cfg: CameraTitleConfig = config.title
        // Closing goes through `notifyCheckResult`, so it is subject to the same once-only guard
        // and logging as results coming from the controller.
        content.closeButton.setOnClickListener {
            // 13: the check was interrupted by the user
            notifyCheckResult(13)
        }
        val closeIcon: Int? = cfg.closeIcon
        // Without a configured icon the button keeps the image from its layout; the tint below is
        // applied either way.
        if (closeIcon != null) {
            content.closeButton.setImageResource(closeIcon)
        }
        content.closeButton.imageTintList = ColorStateList.valueOf(cfg.closeIconColor.getColor(content.root.context))
        val title = cfg.textSize
        if (title != null) {
            content.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.toFloat())
        }
        val font = cfg.font
        if (font != null) {
            content.tvTitle.typeface = ResourcesCompat.getFont(content.root.context, font)
        }
        content.tvTitle.setTextColor(cfg.textColor.getColor(content.root.context, cfg.defaultTextColor))
        content.tvTitle.text = cfg.text
        // Removing `CENTER_IN_PARENT` leaves the title positioned by its other layout rules; the
        // params are assigned back so the change takes effect.
        if (!cfg.isCentered) {
            val params = content.tvTitle.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(RelativeLayout.CENTER_IN_PARENT)
            content.tvTitle.layoutParams = params
        }
        val bgColor = cfg.barColor
        // One resolved color paints both the top and bottom bars.
        val alpha = bgColor.getColor(content.root.context, cfg.defaultBarColor)
        content.topBar.setBackgroundColor(alpha)
        content.bottomBar.setBackgroundColor(alpha)
    }

    /**
     * Initializes the center hint.
     */
    private fun initCenterHint(content: ActivityLivenessBinding) {
        val hint: CameraHintConfig = config.hint
        // The text appearance is applied first so the explicit color, font and size set after it
        // take precedence.
        TextViewCompat.setTextAppearance(content.centerHint, hint.textAppearance)
        val inputLength = content.centerHint
        // Ties visibility to content: any text shows the hint, and empty or null text hides it.
        inputLength.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                content.centerHint.isVisible = !s.isNullOrEmpty()
            }
        })
        content.centerHint.setTextColor(hint.textColor.getColor(content.root.context, hint.defaultTextColor))
        content.centerHint.background = GradientDrawable().apply {
            cornerRadius = hint.cornerRadius.toCornerRadius(content.root.context)
            setColor(ColorStateList.valueOf(hint.backgroundColor.getColor(content.root.context, hint.defaultBackgroundColor)))
        }
        hint.font?.let {
            content.centerHint.typeface = ResourcesCompat.getFont(content.root.context, it)
        }
        hint.textSize?.let {
            content.centerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat())
        }
        // Defaults to 45 percent of the content height, e.g. 900 px on a root 2000 px tall.
        content.setCenterHintPosition(hint.verticalPosition ?: 45)
    }

    /**
     * Initializes the Icon.
     */
    private fun initIcon(content: ActivityLivenessBinding) {
        // The icon is shown only in integration-test mode; otherwise it keeps the visibility from
        // its layout.
        if (LogUploader.debugOptions().isIntegrationTest()) {
            content.iconImage.visibility = View.VISIBLE
            content.iconImage.setImageBitmap(bitmap)
            config.logo
            // The icon takes the same tint color as the version text.
            content.iconImage.imageTintList = ColorStateList.valueOf(config.version.textColor.getColor(content.root.context))
        }
    }

    /**
     * Initializes the footer.
     */
    private fun initVersion(content: ActivityLivenessBinding) {
        val cfg: CameraVersionConfig = config.version
        TextViewCompat.setTextAppearance(content.versionText, cfg.textAppearance)
        // The version text is shown only when the debuggable option is on, and since it is also
        // the debug toggle, the toggle is reachable only then.
        content.versionText.isVisible = LogUploader.debugOptions().isDebuggableEnabled()
        content.versionText.text = "8.3.2"
        content.versionText.setTextColor(cfg.textColor.getColor(content.root.context, cfg.defaultTextColor))
        cfg.font?.let {
            content.versionText.typeface = ResourcesCompat.getFont(content.root.context, it)
        }
        cfg.textSize?.let {
            content.versionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.toFloat())
        }
    }

    /**
     * Called after all views are initialized by [bindAll].
     */
    fun onViewsInitialized(content: ActivityLivenessBinding) {}

    /**
     * Animates the screen brightness up to the maximum and logs the change.
     */
    fun adjustBrightness(level: Float) {
        // The hint is shown before the early return, so it appears even when the brightness is
        // left alone.
        showMessage(StringIds.HINT_SCREEN_LIGHT_CHANGED, config.states.brightness.appearance.icon)
        // During a check or in compact mode nothing else happens: no theme change, no animation,
        // no journal entry and no `setBrightnessAdjusted` call.
        if (isChecking || LogUploader.uiOptions().isCompact()) {
            return
        }
        // Any default night mode other than explicit "no" switches the screen to light colors
        // before brightening.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO) {
            applyLightTheme()
        }
        _activity?.let { activity ->
            val animator = ValueAnimator.ofFloat(activity.window.attributes.screenBrightness, 1f).apply {
                addUpdateListener {
                    // Window attributes apply only when assigned back, so each frame copies them,
                    // sets the brightness and reassigns.
                    activity.runOnUiThread {
                        val lp = activity.window.attributes
                        lp.screenBrightness = animatedValue as Float
                        activity.window.attributes = lp
                    }
                }
                duration = 250L
                interpolator = DecelerateInterpolator()
            }
            animator.start()
        }
        // The journal records the caller's `level`, while the window itself is always driven to 1.
        JournalLogger.enqueueEntry(
            eventType = JournalEntry.EventType.BRIGHTNESS_CHANGED,
            context = JournalEntry.Context(brightness = level)
        )
        setBrightnessAdjusted(true)
    }

    /**
     * Initializes camera preview.
     */
    fun initTextureView(content: ActivityLivenessBinding) {
        // Height is passed first and width second; with no controller or preview size the view's
        // ratio is left as it is.
        val dimension = cameraController?.previewSize
        dimension?.let {
            content.textureView.setAspectRatio(it.getHeight(), it.getWidth())
        }
        val listener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                cameraController?.startPreview(surface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets the `TextureView` release the surface texture itself once it is
            // destroyed.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        content.textureView.surfaceTextureListener = listener
        (if (content.textureView.isAvailable) content.textureView else null)?.surfaceTexture?.let {
            listener.onSurfaceTextureAvailable(it, content.textureView.width, content.textureView.height)
        }
    }

    fun resetState(content: ActivityLivenessBinding) {
        config.frameStyle
    }

    /**
     * Moves center hint along vertical axis.
     *
     * @return `true` if the update was posted to the root view, otherwise `false`.
     */
    fun ActivityLivenessBinding.setCenterHintPosition(positionPercent: Int): Boolean {
        // Posting defers the move until after layout so the height is known. It falls back to the
        // decor view's height, then to 0, which puts the hint at the top. For example, 45 percent
        // of 1600 px gives y = 720.
        return root.post {
            val contentHeight = root.height.takeIf { it > 0 }
                ?: _activity?.window?.decorView?.height
                ?: 0
            centerHint.y = positionPercent / 100.0F * contentHeight
        }
    }

    /**
     * Configures frame layout and sizing.
     */
    fun scheduleFrameLayout(startFraction: Float) {
        binding?.let { content ->
            content.root.post {
                // The fraction is scaled by 3/4, e.g. 1 gives 0.75 and 0.5 gives 0.375.
                content.faceFrame.relativeWidth = (startFraction * 3) / 4
                if (!LogUploader.uiOptions().isCompact()) {
                    // In normal mode the hint is kept 16 dp narrower than the face frame, e.g. an
                    // 800 px frame at density 2 gives a max width of 768 px.
                    content.centerHint.maxWidth = (content.faceFrame.frameRect.width() - 16.intDpToPx(content.root.context)).toInt()
                }
                config.frameStyle
            }
        }
    }

    /**
     * Forwards the fit state to the face frame, writing it only when it differs. With no binding
     * the comparison is true, but the safe-call assignment does nothing.
     */
    fun applyFaceFitted(fitted: Boolean) {
        if (binding?.faceFrame?.faceFitted != fitted) {
            binding?.faceFrame?.faceFitted = fitted
        }
    }

    /**
     * Slides the hint to the bottom edge over 1 s, flashes the frame, slides the hint to the top
     * over 2 s, then after 200 ms restores its configured position and shows the intro-finished
     * text. The chain is kept in `animator` so `restartHint` can stop it.
     */
    fun startIntroAnimation() {
        val content = binding ?: return
        content.root.post {
            val contentHeight = content.root.height.toFloat()
            val centerHintHeight = content.centerHint.measuredHeight.toFloat()
            animator = content.centerHint.animate()
                .y(contentHeight - centerHintHeight)
                .setDuration(1000)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    content.faceFrame.startFlash()
                    animator = animator?.y(0f)
                        ?.setDuration(2000)
                        ?.withEndAction {
                            // Clearing the field marks the intro as done, so a later `restartHint`
                            // has nothing to cancel.
                            animator = null
                            Handler(Looper.getMainLooper()).postDelayed(
                                {
                                    content.setCenterHintPosition(config.hint.verticalPosition ?: 45)
                                    content.centerHint.setText(getLocalizedString(StringIds.INTRO_FINISHED_HINT))
                                },
                                200
                            )
                        }
                    animator?.start()
                }
            animator?.start()
        }
    }

    /**
     * A cancelled `ViewPropertyAnimator` does not run its end action, so calling this mid-intro
     * skips the flash and the finished text, and just moves the hint back to its configured
     * position (45 percent by default).
     */
    fun restartHint() {
        animator?.cancel()
        binding?.setCenterHintPosition(
            config.hint.verticalPosition ?: 45
        )
    }

    /**
     * Updates status UI state.
     */
    override fun showMessage(
        message: Int,
        state: IconSpec?
    ) {
        // The localized context wins when present; setting the text also drives the hint's
        // visibility through its text watcher.
        binding?.centerHint?.text = (localizedContext ?: screenContext)?.getText(message)
        val newState = state as? IconSpec.AnimatedIcon
        // A non-animated state, or a disabled animated icon, clears the icon and gradient and
        // resets `currentState`, so the next animated state is shown afresh.
        if (newState == null || config.animatedIcon.isDisabled) {
            currentState = null
            binding?.faceFrame?.gradientOrientation = null
            binding?.animationView?.isVisible = false
            binding?.animationView?.cancelAnimation()
        } else {
            showStatePanel(newState)
        }
    }

    /**
     * Places the state panel at the matching edge of the face frame and starts its animation.
     */
    fun showStatePanel(newState: IconSpec.AnimatedIcon) {
        val ctx = screenContext ?: return
        // A state equal to the one already shown does not restart or move the animation.
        if (newState == currentState) {
            return
        }
        newState.iconOrientation.let { orientation ->
            binding?.faceFrame?.gradientOrientation = orientation
            binding?.animationView?.isVisible = true
            val density = ctx.resources.displayMetrics.density
            // The size is in dp, e.g. size 40 at a density of 2.75 gives 110 px.
            binding?.animationView?.layoutParams?.height = (config.animatedIcon.size * density).toInt()
            binding?.animationView?.layoutParams?.width = (config.animatedIcon.size * density).toInt()
            binding?.animationView?.let { panel ->
                binding?.faceFrame?.frameRect?.let { frameRect ->
                    val layoutParams = panel.layoutParams as RelativeLayout.LayoutParams
                    // Places the icon inside the frame edge, centered along it. For a frame with
                    // left 100, top 300, right 700 and bottom 1100 and a 110 px icon: LEFT gives
                    // (100, 645), RIGHT gives (590, 645), TOP gives (345, 300) and BOTTOM gives
                    // (345, 990).
                    val (left, top) = when (newState.orientation) {
                        Side.LEFT -> frameRect.left to frameRect.centerY() - layoutParams.height / 2f
                        Side.RIGHT -> frameRect.right - layoutParams.width to frameRect.centerY() - layoutParams.height / 2f
                        Side.TOP -> frameRect.centerX() - layoutParams.width / 2f to frameRect.top
                        Side.BOTTOM -> frameRect.centerX() - layoutParams.width / 2f to (frameRect.bottom - layoutParams.height)
                    }
                    layoutParams.marginStart = left.toInt()
                    layoutParams.topMargin = top.toInt()
                    panel.layoutParams = layoutParams
                    panel.setAnimation(newState.animationRes)
                    panel.repeatMode = LottieDrawable.RESTART
                    panel.playAnimation()
                    // The state is recorded only after placement, so if the view or frame rect is
                    // missing the same state can still be shown on a later call.
                    this@LivenessScreen.currentState = newState
                }
            }
        }
    }

    /**
     * Displays the abort dialog; dismissing it notifies the camera controller.
     */
    fun showAbortDialog() {
        // The OK button has no handler of its own, so closing the dialog by OK, back or an outside
        // tap always reaches the dismiss listener and `finishCheck`.
        AlertDialog.Builder(screenContext)
            .setTitle(getLocalizedString(StringIds.ABORT_DIALOG_TITLE))
            .setMessage(getLocalizedString(StringIds.ABORT_DIALOG_MESSAGE))
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { _ ->
                cameraController?.finishCheck()
            }
            .show()
    }

    /**
     * Reports the end of a check once: it marks the controller finished, then on the UI thread
     * builds a user message, writes a journal entry and hands everything to `onCheckFinished`.
     * With no controller the guard returns and nothing is reported.
     */
    override fun notifyCheckResult(
        result: Int,
        media: List<IxdaVexMedia>?,
        errorMessage: String?
    ) {
        // Only the first result of a check is reported
        if (cameraController?.isFinished != false) return
        // Set before posting, so a call arriving while the UI-thread block is still pending
        // already stops at the guard.
        cameraController?.isFinished = true

        _activity?.runOnUiThread {
            // Codes 3 and 5 prefix the given error message and codes 4, 8, 9 and 10 use fixed
            // strings. Any other code keeps `errorMessage` only when `DetectionResult.isErrorCode`
            // accepts it and is otherwise null, so no log line is written at the end.
            val message = when (result) {
                3 ->
                    getLocalizedString(StringIds.RESULT_3_PREFIX) + " " + errorMessage
                4 ->
                    getLocalizedString(StringIds.RESULT_4_MESSAGE)
                5 ->
                    getLocalizedString(StringIds.RESULT_5_PREFIX) + " " + errorMessage
                8 ->
                    getLocalizedString(StringIds.RESULT_8_MESSAGE)
                9 ->
                    getLocalizedString(StringIds.RESULT_9_MESSAGE)
                10 ->
                    getLocalizedString(StringIds.RESULT_10_MESSAGE)
                else -> errorMessage.takeIf { DetectionResult.isErrorCode(result) }
            }

            // The journal text uses its own mapping, e.g. code 4 shows the localized result-4
            // string to the user but logs "Attempts exhausted"; unlisted codes log the error
            // message or an empty string.
            JournalLogger.enqueueEntry(
                eventType = JournalEntry.EventType.CHECK_FINISH,
                context = JournalEntry.Context(
                    actions = actions.map { it.name },
                    message = when (result) {
                        -1 -> "Success"
                        13 -> "The check was interrupted by user"
                        12 -> "Face align timeout"
                        4 -> "Attempts exhausted"
                        7 -> "Force closed from application"
                        else -> errorMessage.orEmpty()
                    }
                )
            )

            message?.let { JournalLogger.logMessage("IxdaVexLivenessSDK", it) }

            // The media list is converted to an array, and a null list stays null.
            onCheckFinished(
                resultCode = result,
                toastMessage = message,
                media = media?.toTypedArray()
            )
        }
    }

    /**
     * Resolves colors from a copy of the current configuration with night mode forced off, and
     * takes them from a default `CameraFrameConfig`, so the light colors replace any configured
     * ones.
     */
    fun applyLightTheme() {
        val ctx = screenContext ?: return
        val defaults = CameraFrameConfig()
        val lightThemeConfiguration = ctx.applicationContext.createConfigurationContext(
            Configuration(ctx.resources.configuration).apply {
                uiMode = Configuration.UI_MODE_NIGHT_NO
            }
        )

        // The face frame picks its colors from the light-mode context.
        binding?.faceFrame?.applyColorScheme(lightThemeConfiguration)

        binding?.iconImage?.apply {
            defaults.logo
            imageTintList = ColorStateList.valueOf(
                androidx.core.content.ContextCompat.getColor(lightThemeConfiguration, ColorIds.ICON_TINT_LIGHT)
            )
        }

        binding?.tvTitle?.run {
            // Title, close icon and version colors all come from the defaults, resolved in the
            // light-mode context.
            defaults.title.textColor.getColor(lightThemeConfiguration).let(::setTextColor)
        }

        binding?.closeButton?.run {
            imageTintList = ColorStateList.valueOf(defaults.title.closeIconColor.getColor(lightThemeConfiguration))
        }

        binding?.versionText?.run {
            defaults.version.textColor.getColor(lightThemeConfiguration).let(::setTextColor)
        }

        binding?.bottomBar?.run {
            // Both bars get the light bar background.
            setBackgroundColor(ctx.resources.getColor(ColorIds.BAR_BACKGROUND_LIGHT))
        }

        binding?.topBar?.run {
            setBackgroundColor(ctx.resources.getColor(ColorIds.BAR_BACKGROUND_LIGHT))
        }
    }

    /**
     * Gets localized string using configured context, falling back to [screenContext].
     */
    private fun getLocalizedString(res: Int): String? {
        // `getString` returns a value whenever a context exists, so `screenContext` is used only
        // when `localizedContext` is null; with neither it returns null.
        return localizedContext?.getString(res) ?: screenContext?.getString(res)
    }

    /**
     * Called when SDK finishes check. Listener can handle success/failure.
     */
    fun onCheckFinished(
        resultCode: Int,
        toastMessage: String?,
        media: Array<IxdaVexMedia>?
    ) = finishWithResult(resultCode, toastMessage, media)
}
