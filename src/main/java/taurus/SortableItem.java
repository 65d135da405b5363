package taurus;

/**
 * Provides the information to sort the items.
 */
public interface SortableItem {
    /**
     * The key of SORT_KEY_ORDER. The other two methods drive SORTABLE_ORDER.
     */
    long getSortTimeMillis();

    long getSortedTime();

    String getSortedString();
}
