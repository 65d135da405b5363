package taurus;

/**
 * Keys of the conversation list headers that the list page looks up by name: the search bar
 * header (refreshed when the search hint changes) and the "my" header (pinned while scrolling).
 * The holders of these headers return the key as their getHeaderKey.
 */
public final class HeaderHolderHelper {

    public static final HeaderType SEARCH = new HeaderType();

    public static final HeaderType MY = new HeaderType();

    private HeaderHolderHelper() {
    }
}
