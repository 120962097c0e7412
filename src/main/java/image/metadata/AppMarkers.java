package image.metadata;

import java.util.EnumSet;

import io.SegmentType;

public class AppMarkers {
    /**
     * Assigned once in the static block below, and always zero.
     */
    public static final int NO_MARKER;

    static {
        NO_MARKER = 0;
        // The APP0..APP15 range is built here but not kept.
        EnumSet.range(SegmentType.APP0, SegmentType.APP15);
    }
}
