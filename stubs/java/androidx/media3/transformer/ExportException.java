// Stand-in for media3's ExportException (media3-transformer is not served here).
package androidx.media3.transformer;

public final class ExportException extends Exception {
    public ExportException(String message) {
        super(message);
    }
}
