/*
 * Lists MenuOption rows with a single layout and OptionMenuItemHolder. The adapter registers
 * itself as the base class's click listener. It then casts each clicked item to MenuOption and
 * forwards clicks and long clicks to the typed listener set through its own setItemClickListener.
 */
package taurus;

import android.view.View;

import java.util.List;

public class OptionMenuAdapter extends ClickableAdapter<MenuOption> implements ItemClickListener {
    private ItemClickListener<MenuOption> clickListener;

    @Override
    public void onItemLongClick(ItemViewHolder holder, Object data) {
        dispatchItemLongClick(holder, (MenuOption) data);
    }

    @Override
    public void onItemClick(ItemViewHolder holder, Object data) {
        dispatchItemClick(holder, (MenuOption) data);
    }

    public OptionMenuAdapter(List<MenuOption> options) {
        super(options);
        // Calls the base setter so the adapter itself receives the base clicks; this class's
        // overload only stores the outside listener.
        super.setItemClickListener(this);
    }

    @Override
    protected ItemViewHolder<MenuOption> createHolder(View item, int viewType) {
        return new OptionMenuItemHolder(item);
    }

    protected int getTypeForItem(int position, MenuOption data) {
        return R.layout.item_menu_option_layout;
    }

    public void setItemClickListener(ItemClickListener<MenuOption> listener) {
        this.clickListener = listener;
    }

    /**
     * With no listener set, clicks are dropped.
     */
    public void dispatchItemClick(ItemViewHolder holder, MenuOption option) {
        if (clickListener != null) {
            clickListener.onItemClick(holder, option);
        }
    }

    public void dispatchItemLongClick(ItemViewHolder holder, MenuOption option) {
        if (clickListener != null) {
            clickListener.onItemLongClick(holder, option);
        }
    }
}
