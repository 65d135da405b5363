/*
 * Abstract list item whose identity is its long id alone. equals and hashCode read only id, so two
 * items with equal ids match whatever their other fields hold. The processor is built by
 * createProcessor at construction and built again on each refresh.
 */
package taurus;

/**
 * Base class for list items identified by a long id.
 */
public abstract class BaseItem {
    protected long id;
    protected int viewType;
    protected String title;
    protected String subtitle;
    protected String iconUrl;
    protected String linkUrl;
    protected int badgeCount;
    protected int spanCount;
    protected ActionInfo processor;

    public BaseItem(long id) {
        this.id = id;
        // This runs before subclass field initializers, so an override must not rely on its own
        // fields.
        this.processor = createProcessor();
    }

    public long getId() {
        return id;
    }

    public abstract int getType();

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void refresh() {
        processor = createProcessor();
    }

    protected ActionInfo createProcessor() {
        return null;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so ids 1 and 4294967297 share hash 1, while equal ids
        // always hash alike.
        return (int) id;
    }

    public boolean equals(Object other) {
        if (other instanceof BaseItem) {
            return id == ((BaseItem) other).id;
        }

        return false;
    }
}
