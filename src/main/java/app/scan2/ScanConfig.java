/*
 * Holds shared mutable scan settings; ImageAnalyzerCallback reads targetSize as width then height.
 */
package app.scan2;

public class ScanConfig {
    public static int[] targetSize = new int[]{1920, 1920};
    public static int maxDimension = 1500;
}
