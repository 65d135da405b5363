/*
 * Wraps a string id as a list-diff item whose identity and content both come from the id alone.
 */
package taurus;

public class IdItem implements ListDiffer.Diffable<Object> {
    private final String id;

    @Override
    public Object cloneForDiff() {
        return copy();
    }

    @Override
    public boolean isSameContent(Object o) {
        // hasSameContent is always true, so a diff only sees items added or removed by id, never
        // changed in place.
        return hasSameContent((IdItem) o);
    }

    @Override
    public boolean isSameItem(Object o) {
        return hasSameId((IdItem) o);
    }

    public IdItem(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public IdItem copy() {
        return new IdItem(getId());
    }

    public boolean hasSameId(IdItem other) {
        // Null-safe comparison: two null ids match, and a null id never matches a non-null one.
        return id == other.id || (id != null && id.equals(other.id));
    }

    public boolean hasSameContent(IdItem other) {
        return true;
    }
}
