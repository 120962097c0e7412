package app.scan2;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import km.l_2;

import lm.m_2;

import wl.u_2;

/**
 * Passes every frame to the callback. The callback must close the ImageProxy, or CameraX stops
 * delivering frames.
 */
public final class ImageAnalyzerCallback implements ImageAnalysis.Analyzer {
    public final l_2<ImageProxy, u_2> callback;

    public ImageAnalyzerCallback(l_2<? super ImageProxy, u_2> callback) {
        m_2.g(callback, "callback");
        this.callback = (l_2<ImageProxy, u_2>) callback;
    }

    @Override
    public void analyze(ImageProxy image) {
        m_2.g(image, "image");
        this.callback.invoke(image);
    }

    @Override
    public Size getDefaultTargetResolution() {
        // Width and height come from ScanConfig.targetSize, by default 1920 by 1920.
        return new Size(ScanConfig.targetSize[0], ScanConfig.targetSize[1]);
    }
}
