/*
 * Robolectric tests of the transition helpers. They check that TransitionValues match by both the
 * view they hold and their property map, and that the overlay and layout-suppression helpers in
 * ViewGroupUtils act on a real FrameLayout.
 */
package app.transition

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TransitionTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun valuesOfOneViewWithEqualPropertiesMatch() {
        val view = View(context)
        val a = TransitionValues(view).apply { values["alpha"] = 1f }
        val b = TransitionValues(view).apply { values["alpha"] = 1f }
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        // Equal property maps on a different View instance must not match, so the view is part of
        // equality and not only the map.
        assertNotEquals(a, TransitionValues(View(context)).apply { values["alpha"] = 1f })
        assertNotEquals(a, TransitionValues(view).apply { values["alpha"] = 0f })
    }

    @Test
    fun overlayAndSuppressLayoutWorkOnARealViewGroup() {
        val group = FrameLayout(context)
        val child = View(context)
        val overlay = ViewGroupUtils.createOverlay(group)
        overlay.add(child)
        assertTrue(child.parent != null)
        overlay.remove(child)
        assertEquals(null, child.parent)
        // An overlay takes drawables as well as views, and adding one must give the drawable a
        // callback.
        val drawable = ColorDrawable()
        overlay.add(drawable)
        assertTrue(drawable.callback != null)
        overlay.remove(drawable)

        // Suppression is checked both ways, because turning layout back on must clear the flag
        // that the first call set.
        ViewGroupUtils.suppressLayout(group, true)
        assertTrue(group.isLayoutSuppressed)
        ViewGroupUtils.suppressLayout(group, false)
        assertEquals(false, group.isLayoutSuppressed)
    }
}
