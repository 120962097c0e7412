// Stand-in for media3's Effects (media3-transformer is not served here): the audio processors and video effects.
package androidx.media3.transformer;

import java.util.List;

public final class Effects {
    public final List<Object> audioProcessors;
    public final List<Object> videoEffects;

    @SuppressWarnings("unchecked")
    public Effects(List<?> audioProcessors, List<?> videoEffects) {
        this.audioProcessors = (List<Object>) audioProcessors;
        this.videoEffects = (List<Object>) videoEffects;
    }
}
