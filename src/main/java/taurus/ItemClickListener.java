/*
 * Callbacks for a tap or long press on a ClickableAdapter row, given its holder and item.
 */
package taurus;

public interface ItemClickListener<T> {
    void onItemClick(ClickableAdapter.ItemViewHolder<T> viewHolder, T item);
    void onItemLongClick(ClickableAdapter.ItemViewHolder<T> viewHolder, T item);

}
