/*
 * Keeps its own copy of the models, which setItems replaces as a whole; RecyclerView's create and
 * bind calls are passed on to the subclass's two abstract methods, and the bind call also gets the
 * model at that position.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of models: subclasses make the holders and bind one model to
 * a holder.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /**
     * Filled by copying the caller's elements, so later changes to the caller's list are not seen
     * until setItems runs again.
     */
    private final List<T> items = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(List<T> models) {
        // Clearing first means a null or empty list leaves the adapter with no rows.
        items.clear();
        if (models != null) {
            items.addAll(models);
        }
        // Redraws every row, since the list was replaced without tracking which items changed.
        notifyDataSetChanged();
    }

    /**
     * A position outside 0 to getItemCount() - 1 throws IndexOutOfBoundsException.
     */
    public final T getItem(int position) {
        return items.get(position);
    }

    abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T model, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDefaultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
