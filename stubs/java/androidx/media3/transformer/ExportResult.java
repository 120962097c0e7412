// Stand-in for media3's ExportResult (media3-transformer is not served here): nothing was exported.
package androidx.media3.transformer;

public final class ExportResult {
    public final long fileSizeBytes = 0;
}
