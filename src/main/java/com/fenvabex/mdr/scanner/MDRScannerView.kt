/*
 * Hosts a DocumentScannerFragment inside this FrameLayout, using the view's own id as the
 * container in the activity's support fragment manager. startDocumentScan must run first to create
 * the fragment. Until then, capture and go do nothing and getOverlayView returns null. Detaching
 * from the window removes the fragment, and every layout request also posts a manual
 * measure-and-layout pass.
 */
package com.fenvabex.mdr.scanner

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.logging.AppLogger

@Keep
class MDRScannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var fragment: DocumentScannerFragment? = null

    /**
     * Unwraps one ContextWrapper level so that the later cast to AppCompatActivity can succeed
     * when the view's context wraps the activity. An Activity, or any context that is not a
     * ContextWrapper, is used as is.
     */
    private val resolvedContext: Context
        get() = if (context is Activity || context !is ContextWrapper) {
            context
        } else (context as ContextWrapper).baseContext

    /**
     * Re-measures with EXACTLY specs at the view's current width and height, then lays out at its
     * current bounds.
     */
    private val measureAndLayout = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppLogger.log("invoked")
        removeView()
    }

    override fun requestLayout() {
        super.requestLayout()
        // The posted pass runs after the regular request, on the view's message queue.
        post(measureAndLayout)
    }

    internal fun startDocumentScan() {
        AppLogger.log("invoked")
        try {
            val fragmentManager: FragmentManager =
                (resolvedContext as AppCompatActivity).supportFragmentManager
            val fragmentTransaction: FragmentTransaction =
                fragmentManager.beginTransaction()
            fragment = DocumentScannerFragment()
            // The tag "fragment_mdr_doc" identifies the fragment that replaces whatever this
            // container held.
            fragmentTransaction.replace(id, fragment!!, "fragment_mdr_doc")
            fragmentTransaction.commit()
        } catch (e: IllegalArgumentException) {
            // If the transaction throws IllegalArgumentException, fragment is reset to null, so
            // the forwarding calls below do nothing.
            e.printStackTrace()
            fragment = null
        }
    }

    internal fun capture() {
        AppLogger.log("invoked")
        fragment?.captureDocumentImage()
    }

    internal fun getOverlayView(): ViewGroup? {
        return fragment?.getOverlayView()
    }

    internal fun go() {
        AppLogger.log("invoked")
        fragment?.startScanning()
    }

    internal fun removeView() {
        AppLogger.log("invoked")
        val currentFragment = fragment
        if (currentFragment != null) {
            val fragmentManager: FragmentManager =
                (resolvedContext as AppCompatActivity).supportFragmentManager
            // commitAllowingStateLoss lets this removal run from onDetachedFromWindow even after
            // the activity has saved its state.
            fragmentManager.beginTransaction()
                .remove(currentFragment)
                .commitAllowingStateLoss()
        }
    }
}
