/*
 * Receives the menu item the user selected.
 */
package taurus;

public interface OnItemActionListener {
    void onItemSelected(MenuItem2 item);
}
