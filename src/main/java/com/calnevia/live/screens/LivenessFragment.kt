/*
 * Runs the same liveness check as a fragment inside a host activity. newInstance writes the
 * actions as ordinals into the arguments, and the result goes to the parent fragment manager under
 * a request key, after which the fragment removes itself. The controller is created in onCreate,
 * started in onViewCreated, stopped in onPause and started again in onResume; the stopped flag
 * keeps the start in onViewCreated and the one in onResume from both running. Unlike the activity,
 * it asks for no camera permission before starting, and back presses are handled by a dispatcher
 * callback tied to the fragment's lifecycle.
 */
package com.calnevia.live.screens

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cj.Layouts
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

/**
 * Created through the companion, which supplies the arguments read by actionsLazy.
 */
class LivenessFragment : Fragment(Layouts.liveness),
    LivenessScreen {

    override var binding: ActivityLivenessBinding? = null

    private var controller: LivenessController? = null

    override var animator: ViewPropertyAnimator? = null

    /**
     * requireArguments throws if the fragment was built without arguments, as happens when
     * newInstance is bypassed. Each stored int indexes IxdaVexAction.values().
     */
    private val actionsLazy = lazy {
        requireArguments().getIntArray("com.calnevia.live.ACTIONS")?.map { IxdaVexAction.values()[it] } ?: emptyList()
    }
    override var currentState: IconSpec? = null
    private var handled: Boolean = false
    /**
     * True from onPause until the next onResume, so onResume starts the controller only after an
     * actual pause.
     */
    private var stopped = false
    override val config: CameraFrameConfig = LogUploader.settings().frameConfig()
    private val debugMode: Boolean = LogUploader.settings().isDebugMode()

    /**
     * Computed on the first read of localizedContext and then cached. If that read happens while
     * the fragment is detached, null is cached for good.
     */
    private val attachedContextLazy = lazy {
        context?.let {
            it.withLocale(
                LogUploader.settings().locale()
            )
        }
    }

    override val cameraController: LivenessController? get() = controller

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

    // === Context provider ===

    override val localizedContext: Context? get() = attachedContextLazy.value

    /**
     * Null while the fragment is not attached to an activity.
     */
    override val _activity get() = activity

    override val screenContext: Context? get() = context

    override fun notifyCheckResult(checkRes: Int, media: List<IxdaVexMedia>?, message: String?) {
        super.notifyCheckResult(checkRes, media, message)
    }

    override fun isHandled(): Boolean = handled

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

    override fun restartHint() {
        super.restartHint()
    }

    /**
     * All three keys are always put in the bundle, with null values where nothing was given. The
     * removal is committed asynchronously, so the fragment leaves the manager after this call
     * returns.
     */
    override fun finishWithResult(resultCode: Int, errorMessage: String?, media: Array<IxdaVexMedia>?) {
        parentFragmentManager.setFragmentResult("com.calnevia.live.REQUEST_CODE", bundleOf(
            "com.calnevia.live.EXTRA_RESULT_CODE" to resultCode,
            "com.calnevia.live.ERROR_MESSAGE" to errorMessage,
            "com.calnevia.live.MEDIA_RESULT" to media
        ))
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun applyFaceFitted(visible: Boolean) {
        super.applyFaceFitted(visible)
    }

    override fun showAbortDialog() {
        super.showAbortDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setController(LivenessPresenter.create(this))
        (activity as ComponentActivity?)?.onBackPressedDispatcher?.addCallback(this@LivenessFragment, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Reports the close to the caller with result code 13.
                this@LivenessFragment.finishWithResult(13)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        getController()?.onDestroy()
        // Called in onDestroy rather than onDestroyView, so the controller outlives a destroyed
        // view.
        setController(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view binding goes away here; the controller stays until onDestroy.
        this.binding = (null)
    }

    /**
     * Unlike the activity, pausing only stops the controller; the fragment stays in place and
     * onResume starts it again, or onViewCreated when the view is rebuilt.
     */
    override fun onPause() {
        super.onPause()
        JournalLogger.logMessage("IxdaVexLivenessSDK", "Liveness fragment onPause")
        getController()?.stop()
        stopped = true
    }

    override fun onResume() {
        super.onResume()
        // On first display, onViewCreated starts the controller and sets stopped to false, so this
        // skips a second start. After onPause sets it to true, this starts the controller again.
        if (stopped) getController()?.start(requireContext(), actions, lifecycleScope)
        stopped = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared here so the onResume that follows a rebuilt view does not start the controller
        // twice.
        stopped = false
        getController()?.start(requireContext(), actions, lifecycleScope)
        // setupView runs before configureView here, while the activity configures in onCreate and
        // sets up only after the permission is granted. The binding is stored last.
        ActivityLivenessBinding.bind(view).let {
            this.setupView(it)
            this.configureView(it)

            this.binding = (it)
        }
    }

    override fun setupView(binding: ActivityLivenessBinding) {
        super.setupView(binding)
    }

    override fun configureView(binding: ActivityLivenessBinding) {
        super.configureView(binding)
    }

    companion object {
        /** A fragment that runs the check of [actions]; its result comes through the fragment result API. */
        fun newInstance(actions: List<IxdaVexAction>) = LivenessFragment().apply {
            // Uses the same ordinal encoding as the activity intent.
            arguments = bundleOf("com.calnevia.live.ACTIONS" to actions.map(IxdaVexAction::ordinal).toIntArray())
        }
    }
}
