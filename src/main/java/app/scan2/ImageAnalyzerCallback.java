/*
 * Adapts a Kotlin function to a CameraX image analyzer: each frame goes straight to the function,
 * which must close the ImageProxy for CameraX to deliver further frames, and the default analysis
 * resolution comes from ScanConfig.targetSize as width then height.
 */
package app.scan2;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;


public final class ImageAnalyzerCallback implements ImageAnalysis.Analyzer {
    public final Function1<ImageProxy, Unit> callback;

    public ImageAnalyzerCallback(Function1<? super ImageProxy, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function1<ImageProxy, Unit>) callback;
    }

    @Override
    public void analyze(ImageProxy image) {
        Intrinsics.checkNotNullParameter(image, "image");
        this.callback.invoke(image);
    }

    @Override
    public Size getDefaultTargetResolution() {
        return new Size(ScanConfig.targetSize[0], ScanConfig.targetSize[1]);
    }
}
