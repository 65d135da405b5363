/*
 * List item with view type 2, used for the more entry.
 */
package taurus;

public class MoreItem extends ViewTypeItem {
    public MoreItem() {
        super(2);
    }
}
