package camera.preview;

/** Attribute resource ids and the indexes into that array. */
public final class AttributeIds {
    /**
     * These indexes must match the order of the ids in ATTRS.
     */
    public static final int FIRST_INDEX = 0;
    public static final int SECOND_INDEX = 1;
    public static final int[] ATTRS = new int[]{
            2130969109,
            2130969485
    };
}
