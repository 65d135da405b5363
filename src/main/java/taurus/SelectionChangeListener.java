/*
 * Single-method callback that SortContactAdapter fires after each row tap.
 */
package taurus;

public interface SelectionChangeListener {
    void onSelectionChanged();
}
