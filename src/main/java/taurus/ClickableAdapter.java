/*
 * Binds a private copy of a list of items to RecyclerView rows and sends taps and long presses on
 * any row to one ItemClickListener. createItemViewHolder inflates the layout whose resource id is
 * the view type from getTypeForItem, builds the subclass holder and stores it as the row's tag.
 * onClick and onLongClick read that tag back to find the current position and item, and bindHolder
 * hands each item to its holder, which keeps it and calls onBindItem.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableAdapter<T> extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener, Selectable<T> {

    private ItemClickListener<T> listener;
    /**
     * The constructor and setItems copy into this list, so later changes to the caller's list are
     * not seen until setItems runs again.
     */
    private List<T> items = new ArrayList<>();
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder<T>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ClickableAdapter(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    // viewType 即条目布局的资源id
    public ItemViewHolder<T> createItemViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = inflateItemView(parent, context, viewType);
        ItemViewHolder viewHolder = createHolder(view, viewType);
        // The adapter itself is the click listener for every row, so it needs this tag to tell
        // which row was hit.
        view.setTag(viewHolder);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);

        if(viewHolder != null) {
            viewHolder.owner = this;
        }

        return viewHolder;
    }

    private View inflateItemView(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                viewType,
                parent, false);
        return view;
    }

    protected abstract ItemViewHolder<T> createHolder(View itemView, int viewType);

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        return getTypeForItem(position, item);
    }

    /**
     * The value is used directly as a layout resource id by createItemViewHolder, so it must name
     * a layout.
     */
    protected abstract int getTypeForItem(int position, T item);

    public void bindHolder(ItemViewHolder<T> holder, int position) {
        if (position >= 0 && position < items.size()) {
            T item = items.get(position);
            holder.bind(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) v.getTag();
            if (listener != null) {
                int adapterPosition = viewHolder.getAdapterPosition();
                // getAdapterPosition is -1 (RecyclerView.NO_POSITION) while a row is being removed
                // or data awaits layout, and the range check drops such clicks.
                if (adapterPosition >= 0 && adapterPosition < items.size()) {
                    listener.onItemClick(viewHolder, items.get(adapterPosition));
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) v.getTag();
            if (listener != null) {
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < items.size()) {
                    listener.onItemLongClick(viewHolder, items.get(adapterPosition));
                }
                // The long press counts as consumed whenever a listener is set, even if the
                // position check skipped the callback; with no listener it returns false and the
                // event is not consumed.
                return true;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {
        protected T item;
        private Selectable<T> owner;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        void bind(T item) {
            this.item = item;
            onBindItem(item);
        }

        protected abstract void onBindItem(T item);
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        // A null list is ignored and the current items stay, whereas the constructor treats null
        // as an empty list.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

}
