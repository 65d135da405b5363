/*
 * Mutable pair of visible and enabled flags, both true by default.
 */
package taurus;

public class VisibilityFlags {
    public boolean visible = true;
    public boolean enabled = true;
}
