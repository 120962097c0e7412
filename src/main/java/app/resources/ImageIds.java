/*
 * Holds fixed int ids for three home icon images, referenced by these names.
 */
package app.resources;

public final class ImageIds {
    public static final int first_home_icon = 2131166092;
    public static final int second_home_icon = 2131166093;
    public static final int third_home_icon = 2131166094;
}
