package io;

/**
 * The JPEG application segments, in marker order; each marker is 0xFFE0 plus its ordinal.
 */
public enum SegmentType {
    APP0, APP1, APP2, APP3, APP4, APP5, APP6, APP7, APP8, APP9, APP10, APP11, APP12, APP13, APP14, APP15;

    public int marker() {
        // APP0 gives 0xFFE0 and APP15 gives 0xFFEF, so reordering the entries changes every
        // marker.
        return 0xFFE0 + ordinal();
    }
}
