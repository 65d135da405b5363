package taurus;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu interface adapter.
 */
public class FunctionAdapter extends RecyclerView.Adapter<FunctionViewHolder> {

    /**
     * Current context.
     */
    private final Activity activity;

    /**
     * Conversation menu entries.
     */
    private final List<AbstractChatEntry> items = new ArrayList<>();

    /**
     * Set the conversation menu items.
     * @param items Conversation menu entries
     */
    public void setItems(final List<AbstractChatEntry> items) {
        // Copies the entries into its own list, so later changes to the caller's list are not seen
        // until setItems is called again. Passing null clears the grid.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Constructs instance.
     * @param activity current context
     */
    public FunctionAdapter(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Create corresponding menu view holder.
     *
     * @param parent menu view parent
     * @param viewType view type
     * @return corresponding menu view holder
     */
    @Override
    public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params of the item's root are dropped, and RecyclerView
        // supplies default ones.
        View item = LayoutInflater.from(this.activity).inflate(getItemLayoutRes(), null);
        return new FunctionViewHolder(item);
    }

    /**
     * Subclasses override this to change the item layout. The layout must contain the ids that
     * FunctionViewHolder looks up.
     */
    public int getItemLayoutRes() {
        return R.layout.item_conversation_setting_function_v2;
    }

    /**
     * Bind corresponding data to the specified location menu.
     *
     * @param holder menu view holder
     * @param position menu entry position
     */
    @Override
    public void onBindViewHolder(FunctionViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Parameters verification.
        if (position < 0 || position >= getItemCount()) {
            return;
        }

        AbstractChatEntry entry = items.get(position);
        // Skipping the bind leaves a recycled holder showing its previous entry.
        if (entry == null) {
            return;
        }
        holder.bind(entry);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
