package taurus;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.wukong.im.Conversation;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The provider function menu panel, render entries using {@link FunctionAdapter}.
 */
public class FunctionV3Panel implements EntryConfig {

    /**
     * The context activity
     */
    private final Activity activity;

    /**
     * Grid layout content root view
     */
    private View contentView;

    /**
     * {@link RecyclerView} grid layout manager.
     */
    private GridLayoutManager layoutManager;

    /**
     * {@link RecyclerView} data adapter, used to render menu entries.
     * Hidden entries are removed in {@link #removeHiddenItems(List)} before they are passed to it.
     */
    private FunctionAdapter adapter;

    /**
     * Conversation setting entries.
     */
    private List<AbstractChatEntry> items;

    /**
     * @param context Current context
     */
    public FunctionV3Panel(final Activity context) {
        // recycler_view must exist in the activity. ll_function_v3 may be absent, in which case
        // setVisible does nothing.
        this.activity = context;
        this.bindView();
    }

    /**
     * Binding the panel views of the activity.
     */
    public void bindView() {
        this.contentView = this.activity.findViewById(R.id.ll_function_v3);
        RecyclerView recyclerView = (RecyclerView) this.activity.findViewById(R.id.recycler_view);
        // Adapter changes do not resize the list itself. Nested scrolling is off, so the grid
        // scrolls with its enclosing page.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        if (this.layoutManager == null) {
            // Five columns by default. bindItems may narrow this for group conversations.
            this.layoutManager = new GridLayoutManager(this.activity, 5);
        }
        this.layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(this.layoutManager);
        if (this.adapter == null) {
            // Overrides only the item layout; binding is shared with FunctionAdapter.
            this.adapter = new FunctionAdapter(this.activity) {
                @Override
                public int getItemLayoutRes() {
                    return R.layout.item_conversation_setting_function_v3;
                }
            };
            recyclerView.setAdapter(this.adapter);
        }
    }

    /**
     * Binding conversation menu entries.
     *
     * @param conversation conversation
     * @param timestamp menu seed
     * @param items conversation menu entries
     */
    public void bindItems(final Conversation conversation, final long timestamp, final List<AbstractChatEntry> items) {
        // Only the first non-null list is taken. Later calls ignore the new list, conversation and
        // timestamp and only re-apply visibility. The list is filtered in place, so the caller's
        // list also loses disabled entries.
        if (this.items == null) {
            this.items = items;

            // Filling the context for entries
            fillItemContext(this.items, conversation, timestamp);

            // Remove all hidden items
            removeHiddenItems(this.items);

            // Example: 2 enabled entries give 2 columns and 7 give 5. Non-group conversations keep
            // the span count set in bindView.
            if (isGroupConversation(conversation)) {
                // Group conversations use at most 5 columns, fewer when there are fewer entries.
                layoutManager.setSpanCount(Math.max(1, Math.min(this.items.size(), 5)));
            }
            this.adapter.setItems(this.items);
        }

        // Hide the panel when there are no entries.
        setVisible(!CollectionUtils4.isEmpty((Collection) this.items));
    }

    /**
     * Check group conversation bypass function.
     * @param conversation conversation
     * @return {@code true} group conversation, otherwise false.
     */
    private boolean isGroupConversation(Conversation conversation) {
        // Only conversation type 2 counts as a group here.
        return conversation.type() == 2;
    }

    /**
     * Remove all hidden menu items.
     * @param items conversation menu items
     */
    private void removeHiddenItems(final List<AbstractChatEntry> items) {
        if (items == null) {
            return;
        }
        // Filters on isEnabledFlag, not isHidden. The list must support Iterator.remove; an
        // unmodifiable list throws UnsupportedOperationException.
        Iterator<AbstractChatEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isEnabledFlag()) {
                iterator.remove();
            }
        }
    }

    /**
     * Make a preparation to the menu entries.
     *
     * @param items conversation menu items
     * @param conversation IM Conversation
     * @param timestamp menu seed
     */
    private void fillItemContext(final List<AbstractChatEntry> items, final Conversation conversation, final long timestamp) {
        // All entries receive the same EntryContext instance, including entries that are removed
        // afterwards as disabled.
        EntryContext context = new EntryContext();
        context.activity = activity;
        context.conversation = conversation;
        context.timestamp = timestamp;

        if (items != null) {
            for (AbstractChatEntry item : items) {
                item.init(context, this);
            }
        }
    }

    /**
     * Set the menu visibility
     *
     * @param visible {@code true} visible, otherwise {@code false}
     */
    public void setVisible(final boolean visible) {
        if (this.contentView != null) {
            this.contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refresh grid layout menu, Call {@code notifyDataSetChanged(...)} in {@link RecyclerView.Adapter}
     */
    public void refreshAdapter() {
        if (this.adapter == null) {
            // An adapter created here uses the default v2 item layout, not the v3 override from
            // bindView.
            this.adapter = new FunctionAdapter(this.activity);
        }
        this.adapter.notifyDataSetChanged();
    }
}
