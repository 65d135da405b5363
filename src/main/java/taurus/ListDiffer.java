package taurus;

/**
 * Diffing of item lists: an item that takes part says how to copy itself for a later diff and
 * whether another item is the same entry and has the same content.
 */
public final class ListDiffer {

    private ListDiffer() {
    }

    /**
     * An item of a diffed list: cloneForDiff keeps a copy to compare against later; isSameItem
     * tells whether the other is the same entry, isSameContent whether it shows the same.
     */
    public interface Diffable<T> {

        T cloneForDiff();

        boolean isSameItem(T other);

        boolean isSameContent(T other);
    }
}
