package taurus;

/**
 * One item that a FilteredSelection looks at: it keeps the names of the items that match.
 */
public class ItemInfo {
    public final String name;

    public ItemInfo(String name) {
        this.name = name;
    }
}
