package camera.preview

import android.util.Size
import android.view.View
import androidx.camera.view.b_2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewTransformerTest {

    @Test
    fun viewPointsMapToTheSurfaceOnlyWithAUsableSize() {
        val view = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 200, 100) }
        val transformer = ViewTransformer(b_2(view))
        // no size yet, then a zero size: the invalid point
        assertEquals(ViewTransformer.DEFAULT_POINT, transformer.createPoint(100f, 50f).let { android.graphics.PointF(it.x, it.y) })
        transformer.updateTransform(Size(400, 400), 0)
        // a 400x400 surface fills 200x200 centred on a 200x100 view: the view shows its middle half
        val centre = transformer.createPoint(100f, 50f)
        assertEquals(0.5f to 0.5f, centre.x to centre.y)
        // The 200x200 surface spans view y -50..150, so view y 0 lies 50/200 = 0.25 down it.
        val topLeft = transformer.createPoint(0f, 0f)
        assertEquals(0f to 0.25f, topLeft.x to topLeft.y)
        // A zero width makes the size unusable again, and points come back as (2, 2), outside the
        // 0..1 range.
        transformer.updateTransform(Size(0, 400), 0)
        val cleared = transformer.createPoint(0f, 0f)
        assertEquals(2f to 2f, cleared.x to cleared.y)
    }
}
