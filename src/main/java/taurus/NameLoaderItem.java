package taurus;

/**
 * A chat row that loads a name (sender, file owner) after it is bound; reset drops what it loaded
 * for the message it showed before, so a reused row never shows the old name.
 */
public interface NameLoaderItem {
    void reset();
}
