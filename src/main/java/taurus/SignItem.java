/*
 * An item shown with a label, which reports whether it is currently visible.
 */
package taurus;

public interface SignItem {
	boolean isVisible();
	String getLabel();
}
