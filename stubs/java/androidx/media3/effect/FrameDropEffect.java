// Stand-in for media3's FrameDropEffect (androidx.media3:media3-effect is not served here): it names the frame
// rate an export should keep.
package androidx.media3.effect;

public final class FrameDropEffect {
    public final float targetFrameRate;

    private FrameDropEffect(float targetFrameRate) {
        this.targetFrameRate = targetFrameRate;
    }

    /**
     * This stub only stores the rate and drops no frames, unlike the media3 class.
     */
    public static FrameDropEffect createDefaultFrameDropEffect(float targetFrameRate) {
        return new FrameDropEffect(targetFrameRate);
    }
}
