/*
 * List change callbacks that do nothing by default, so subclasses override only what they need.
 */
package taurus;

import java.util.List;

public abstract class ListListener {

    public void onItemChanged(long id, int i) {
    }

    public void onIdsChanged(List<Long> ids, int position) {
    }

    public void onItemsLoaded(List<BaseItem> items) {
    }
}
