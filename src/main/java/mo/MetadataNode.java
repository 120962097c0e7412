package mo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One node of a metadata tree: a name, a value, and the nodes under it when it is a group.
 */
public class MetadataNode {
    public final String name;
    public final String value;
    public final boolean isGroup;
    /**
     * Starts as an empty list, so a leaf needs no null check unless the list is replaced.
     */
    public Collection<MetadataNode> children = new ArrayList<>();

    public MetadataNode(String name, String value, boolean isGroup) {
        this.name = name;
        this.value = value;
        this.isGroup = isGroup;
    }
}
