/*
 * Both checks read the lens facing of every camera through the SDK's context.
 */
package util

import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.fenvabex.mfl.face.SDK

/** What cameras the device the SDK was initialised on has. */
object CameraUtils {
    private fun lensFacings(): List<Int?> {
        // Without a context the list is empty, so both checks answer false.
        val manager = SDK.getInstance().context?.getSystemService(CameraManager::class.java) ?: return emptyList()
        // A camera whose facing is unknown stays in the list as null.
        return manager.cameraIdList.map { manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) }
    }

    @JvmStatic
    fun hasFrontCamera() = CameraCharacteristics.LENS_FACING_FRONT in lensFacings()

    @JvmStatic
    fun isCameraSupported() = lensFacings().isNotEmpty()
}
