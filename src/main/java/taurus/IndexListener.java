/*
 * Listener that receives an index when an item is selected or deselected.
 */
package taurus;

public interface IndexListener{
	void onItemSelected(int previousIndex);
	void onItemDeselected(int previousIndex);
}
