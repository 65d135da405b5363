package taurus;

/**
 * SimpleTextWatcher under the name the account screens use.
 */
public abstract class TextWatcherAdapter extends SimpleTextWatcher {
}
