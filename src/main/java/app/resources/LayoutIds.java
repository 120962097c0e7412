/*
 * Holds one fixed int id for a layout, referenced as layout_1.
 */
package app.resources;

public final class LayoutIds {
    public static final int layout_1 = 2130969473;
}
