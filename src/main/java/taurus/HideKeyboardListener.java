package taurus;

/**
 * Asks the screen that holds the search field to hide the soft keyboard, e.g. when a list under
 * it is scrolled.
 */
public interface HideKeyboardListener {
    void onHideKeyboard();
}
