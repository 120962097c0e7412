// Stand-in for media3's Composition (media3-transformer is not served here): what an export was asked to make.
package androidx.media3.transformer;

public final class Composition {
    public final EditedMediaItem item;

    Composition(EditedMediaItem item) {
        this.item = item;
    }
}
