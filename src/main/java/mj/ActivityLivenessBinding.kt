/*
 * Wraps an inflated liveness layout and looks up every view it names once, when the binding is
 * built, so callers read typed fields instead of searching by id.
 */
package mj

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.overlay.R
import com.airbnb.lottie.LottieAnimationView
import com.calnevia.live.widgets.AutoFitTextureView
import com.calnevia.live.widgets.FaceFrameView

/**
 * View binding of activity_liveness.xml.
 */
class ActivityLivenessBinding private constructor(val root: RelativeLayout) {
    /**
     * Each lookup runs in the constructor, and the fields are non-null, so an id missing from the
     * layout throws here rather than later.
     */
    val statusBar: View = root.findViewById(R.id.status_bar)
    val textureView: AutoFitTextureView = root.findViewById(R.id.texture_view)
    val faceFrame: FaceFrameView = root.findViewById(R.id.face_frame)
    val centerHint: TextView = root.findViewById(R.id.center_hint)
    val closeButton: ImageView = root.findViewById(R.id.close_button)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val topBar: View = root.findViewById(R.id.top_bar)
    val bottomBar: View = root.findViewById(R.id.bottom_bar)
    val iconImage: ImageView = root.findViewById(R.id.icon_image)
    val versionText: TextView = root.findViewById(R.id.version_text)
    val logButton: View = root.findViewById(R.id.log_button)
    val debugPanel: View = root.findViewById(R.id.debug_panel)
    val animationView: LottieAnimationView = root.findViewById(R.id.animation_view)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityLivenessBinding = inflate(inflater, null, false)

        // Always inflates without attaching, so the parent's layout params still apply, then adds
        // the view itself only when asked and a parent exists.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLivenessBinding =
            bind(inflater.inflate(R.layout.activity_liveness, parent, false).also { if (attachToParent) parent?.addView(it) })

        // Throws ClassCastException if the view's root is not a RelativeLayout.
        fun bind(view: View): ActivityLivenessBinding = ActivityLivenessBinding(view as RelativeLayout)
    }
}
