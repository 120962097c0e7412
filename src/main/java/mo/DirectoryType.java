package mo;

/**
 * The kinds of metadata directory.
 */
public enum DirectoryType {
    /**
     * XMP is the only kind a directory can have.
     */
    XMP
}
