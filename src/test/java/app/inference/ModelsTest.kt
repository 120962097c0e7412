/*
 * Checks that AlitaModel and SteveModel return the scores held in their model files, and that each
 * falls back to a fixed value when its file does not load. Each test writes JSON text into a
 * temporary directory and points the nativestandin.models property at it. It then attaches
 * CoreInternal and loads the native library before any model is built.
 */
package app.inference

import android.graphics.Bitmap
import com.calnevia.live.core.NativeLibWrapper
import core.CoreInternal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    private val models = Files.createTempDirectory("models").toFile()

    @After
    fun tearDown() {
        // Clearing the property keeps a later test from reading this test's directory.
        System.clearProperty("nativestandin.models")
    }

    private fun use(vararg files: Pair<String, String>) {
        files.forEach { (name, text) -> File(models, name).writeText(text) }
        System.setProperty("nativestandin.models", models.path)
        CoreInternal.attach(RuntimeEnvironment.getApplication())
        NativeLibWrapper.loadNativeLibrary()
    }

    private val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    @Test
    fun qualityAndSimilarityComeFromTheModels() {
        use("alita_4t3_android_v8.tflite.enc" to """{"inputs":[{"shape":[1,16,12,3],"type":"UINT8"}],"outputs":[{"shape":[1,4],"values":[0.42]}]}""",
            "steve_0006.tflite.enc" to """{"inputs":[{"shape":[2,8,8,3]}],"outputs":[{"shape":[1],"values":[0.77]}]}""")
        assertEquals(0.42f, AlitaModel().infer(bitmap))
        // A null bitmap scores 1.
        assertEquals(1f, AlitaModel().infer(null))
        assertEquals(0.77f, SteveModel().infer(bitmap to bitmap))
    }

    @Test
    fun withoutAnInterpreterTheyFallBack() {
        // When neither file holds a readable model, Alita answers 1 and Steve answers 0.
        use("alita_4t3_android_v8.tflite.enc" to "not a model", "steve_0006.tflite.enc" to "not a model")
        assertEquals(1f, AlitaModel().infer(bitmap))
        assertEquals(0f, SteveModel().infer(bitmap to bitmap))
    }
}
