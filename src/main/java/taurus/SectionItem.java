package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a SectionAdapter: a header and the items under it. A collapsed section shows its
 * header only.
 */
public class SectionItem<H, I> {
    private final H header;
    private final List<I> items;
    private boolean collapsed;

    public SectionItem(H header, List<I> items, boolean collapsed) {
        this.header = header;
        this.items = items == null ? new ArrayList<I>() : items;
        this.collapsed = collapsed;
    }

    public H getHeader() {
        return header;
    }

    public List<I> getItems() {
        return items;
    }

    public I getItem(int index) {
        return items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
