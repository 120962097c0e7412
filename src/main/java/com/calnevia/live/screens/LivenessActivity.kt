/*
 * Runs a liveness check as a full-screen activity whose outcome goes back to the caller as an
 * activity result. createIntent stores the requested actions as enum ordinals, and actionsLazy
 * turns them back into actions. onCreate builds the controller through LivenessPresenter, inflates
 * and configures the layout, and on a fresh start asks for the camera permission. The controller
 * is started and the view set up only when the permission is granted; a refusal just finishes. The
 * activity also finishes itself in onStop, so leaving the screen ends the check, and onDestroy
 * releases the controller and the binding.
 */
package com.calnevia.live.screens

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.calnevia.live.core.model.IxdaVexAction
import core.LogUploader
import app.capture.IxdaVexMedia
import app.overlay.style.CameraFrameConfig
import app.overlay.style.IconSpec
import mj.ActivityLivenessBinding
import app.logging.JournalLogger
import app.placeholder.LivenessScreen
import wj.LivenessController
import wj.LivenessPresenter
import app.utils.withLocale

class LivenessActivity : AppCompatActivity(), LivenessScreen {

    override var binding: ActivityLivenessBinding? = null

    private var controller: LivenessController? = null

    override var animator: ViewPropertyAnimator? = null

    private val actionsLazy = lazy {
        // Each stored int is an ordinal of IxdaVexAction, as written by createIntent, so the
        // order of that enum must not change between writer and reader; an out-of-range value
        // throws. A missing extra gives an empty list.
        intent.getIntArrayExtra("com.calnevia.live.ACTIONS")?.map { IxdaVexAction.values()[it] } ?: emptyList()
    }
    override var currentState: IconSpec? = null
    /**
     * Written and read only through setHandled and isHandled; nothing else in this class looks at
     * it.
     */
    private var handled: Boolean = false
    /**
     * Both values are read once, while the activity is constructed, so later changes to the
     * settings don't reach a screen that is already open.
     */
    override val config: CameraFrameConfig = LogUploader.settings().frameConfig()
    private val debugMode: Boolean = LogUploader.settings().isDebugMode()

    /**
     * Filled in attachBaseContext, which runs before onCreate, and served as localizedContext.
     */
    private var attachedContext: Context? = null

    override val cameraController: LivenessController? get() = controller

    /**
     * False whenever there is no controller, such as before onCreate or after onDestroy.
     */
    override val isChecking: Boolean get() = controller?.isChecking == true

    fun getController(): LivenessController? {
        return controller
    }

    override fun setHandled(value: Boolean) {
        handled = value
    }

    override val isDebugEnabled: Boolean get() = debugMode

    override val actions: List<IxdaVexAction> get() = actionsLazy.value

    override fun updateIconSize(size: Float) {
        super.updateIconSize(size)
    }

    fun setController(controller: LivenessController?) {
        this.controller = controller
    }

    fun setAttachedContext(context: Context?) {
        attachedContext = context
    }

    // === Context provider ===

    override val localizedContext: Context? get() = attachedContext

    override fun notifyCheckResult(checkRes: Int, media: List<IxdaVexMedia>?, message: String?) {
        super.notifyCheckResult(checkRes, media, message)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Only the copy handed to localizedContext carries the settings locale; the activity's own
        // base context stays newBase unchanged.
        setAttachedContext(newBase.let {
            newBase.withLocale(LogUploader.settings().locale())
        })
    }

    override fun isHandled(): Boolean = handled

    override val _activity: Activity get() = this

    override fun updateProgress(progress: Float) {
        super.updateProgress(progress)
    }


    override fun showMessage(status: Int, state: IconSpec?) {
        super.showMessage(status, state)
    }

    override fun resetState(binding: ActivityLivenessBinding) {
        super.resetState(binding)
    }

    override fun startIntroAnimation() {
        super.startIntroAnimation()
    }

    override val screenContext: Context get() = this

    override fun restartHint() {
        super.restartHint()
    }

    /**
     * An extra is added only when its value is non-null, so the caller must expect either extra to
     * be absent. setResult comes before finish so the result is set when the activity closes.
     */
    override fun finishWithResult(resultCode: Int, errorMessage: String?, media: Array<IxdaVexMedia>?) {
        this.setResult(
            resultCode,
            Intent().apply {
                errorMessage?.let { putExtra("com.calnevia.live.ERROR_MESSAGE", it) }
                media?.let { putExtra("com.calnevia.live.MEDIA_RESULT", it) }
            }
        )
        finish()
    }

    override fun applyFaceFitted(visible: Boolean) {
        super.applyFaceFitted(visible)
    }

    override fun showAbortDialog() {
        super.showAbortDialog()
    }

    /**
     * Does not call super, so the default back handling never runs; the screen always closes
     * through finishWithResult, with the remaining arguments at the defaults that LivenessScreen
     * declares.
     */
    override fun onBackPressed() {
        JournalLogger.logMessage("IxdaVexLivenessSDK", "back or close pressed")
        // Reports the close to the caller with result code 13.
        this@LivenessActivity.finishWithResult(13)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller exists before the layout and the permission request, so the permission
        // callback can start it.
        setController(LivenessPresenter.create(this))
        JournalLogger.logMessage("IxdaVexLivenessSDK", "Liveness activity onCreate")
        // Keeps the display awake while this window is showing, for the length of the check.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val activityLivenessBinding = ActivityLivenessBinding.inflate(getLayoutInflater())
        setContentView(activityLivenessBinding.root)
        if (config.isFullScreen()) {
            this.hideStatusBar(activityLivenessBinding)
        }

        this.configureView(activityLivenessBinding)
        // The binding is stored only after configureView, which receives it as an argument.
        this.binding = (activityLivenessBinding)

        // savedInstanceState is non-null when the system recreates the activity, so no new
        // permission request is made and the controller is not started on this path.
        if (savedInstanceState == null) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    fun hideStatusBar(binding: ActivityLivenessBinding) {
        // Lets the content draw behind the hidden system bars; the insets listener below then
        // gives that space back where it is needed.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false)
        WindowInsetsControllerCompat(getWindow(), binding.root).hide(WindowInsetsCompat.Type.systemBars())

        // Sizes the status bar placeholder and the bottom margin to the system bar insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // With a top inset of zero, the status bar placeholder keeps its height from the
            // layout. With an inset of 63 px, its height becomes 63.
            if (systemBars.top != 0) {
                val statusBar = binding.statusBar
                // Both casts assume the layout's parents, a RelativeLayout around statusBar and a
                // FrameLayout around the root. A different parent throws ClassCastException.
                val params = statusBar.layoutParams as RelativeLayout.LayoutParams
                params.height = systemBars.top
                statusBar.layoutParams = params
            }
            val params = view.layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = systemBars.bottom
            view.layoutParams = params
            // Returning CONSUMED stops the insets from being passed on to child views, which would
            // otherwise pad a second time.
            WindowInsetsCompat.CONSUMED
        }
    }

    override fun setupView(binding: ActivityLivenessBinding) {
        super.setupView(binding)
    }

    override fun configureView(binding: ActivityLivenessBinding) {
        super.configureView(binding)
    }

    /**
     * Registered in a property initializer, that is, during construction, which meets the Activity
     * Result API rule that registration happens before the activity is started.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The first read of actions decodes the intent extra here.
            getController()?.start(this, actions, lifecycleScope)
            binding?.let {
                this.setupView(it)
            }
        } else {
            // No setResult is called, so the caller receives the default RESULT_CANCELED with no
            // extras.
            this.finish()
        }
    }

    override fun onStop() {
        JournalLogger.logMessage("IxdaVexLivenessSDK", "Liveness activity onStop")
        // The controller is stopped before super.onStop. The finish that follows means a
        // backgrounded check is ended rather than resumed later.
        getController()?.stop()
        super.onStop()
        this@LivenessActivity.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        getController()?.onDestroy()
        // After this, every getController()?.call in the class does nothing.
        setController(null)
        this.binding = (null)
    }

    companion object {
        /**
         * Order and duplicates are kept. For example, two actions with ordinals 2 and 0 become
         * intArrayOf(2, 0), which actionsLazy maps back to the same two actions.
         */
        fun createIntent(context: Context, actions: List<IxdaVexAction>): Intent {
            return Intent(context, LivenessActivity::class.java).apply {
                putExtra(
                    "com.calnevia.live.ACTIONS",
                    actions.map(IxdaVexAction::ordinal).toIntArray()
                )
            }
        }
    }
}
