/*
 * A SignItem step with a title, subtitle and icon name that can be selectable and reacts to
 * clicks.
 */
package taurus;

public interface SignStep extends SignItem {
	boolean isSelectable();
	String getTitle();

	String getSubtitle();

	String getIconName();

	void onClick();
}
