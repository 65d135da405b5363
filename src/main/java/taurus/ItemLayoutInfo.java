/*
 * Mutable holder of a label, icon url, span count, width and height.
 */
package taurus;

public class ItemLayoutInfo {
    public String label, iconUrl;
    public int spanCount;
    public int width;
    public int height;
}
