package mo;

/**
 * A metadata directory of one type, read lazily and walked as a tree of nodes.
 */
public abstract class MetadataDirectory implements Iterable<MetadataNode> {
    public final DirectoryType type;
    /**
     * Set once the directory's data has been read.
     */
    protected boolean loaded;

    /**
     * The type is fixed per directory; loaded starts false until a subclass reads the data.
     */
    protected MetadataDirectory(DirectoryType type) {
        this.type = type;
    }
}
