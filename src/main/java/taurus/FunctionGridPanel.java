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
public class FunctionGridPanel implements EntryConfig {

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
     * Looks up the panel views directly in the activity.
     */
    public FunctionGridPanel(final Activity ctx) {
        this.activity = ctx;
        this.bindView(null);
    }

    /**
     * Binds the panel to the given chat root view.
     *
     * @param chatRoot conversation activity root view
     */
    public FunctionGridPanel(final Activity context, final View chatRoot) {
        this.activity = context;
        this.bindView(chatRoot);
    }

    /**
     * The given root, or the activity when root is null, must contain recycler_view, or
     * setHasFixedSize throws. A missing ll_chat_content only makes setVisible do nothing. Repeat
     * calls reuse the layout manager and adapter, but the adapter is set on a RecyclerView only
     * when it is first created.
     */
    public void bindView(final View root) {
        RecyclerView recyclerView;
        if (root != null) {
            this.contentView = root.findViewById(R.id.ll_chat_content);
            recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        } else {
            this.contentView = this.activity.findViewById(R.id.ll_chat_content);
            recyclerView = (RecyclerView) this.activity.findViewById(R.id.recycler_view);
        }
        // Adapter changes do not resize the list itself. Nested scrolling is off, so the grid
        // scrolls with its enclosing page.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        if (this.layoutManager == null) {
            // Four columns by default. bindItems may narrow this for group conversations.
            this.layoutManager = new GridLayoutManager(this.activity, 4);
        }
        this.layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(this.layoutManager);
        if (this.adapter == null) {
            this.adapter = new FunctionAdapter(this.activity);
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

            // Example: 3 enabled entries give 3 columns and 6 give 4. Non-group conversations keep
            // the span count set in bindView.
            if (isGroupConversation(conversation)) {
                // Group conversations use at most 4 columns, fewer when there are fewer entries.
                layoutManager.setSpanCount(Math.max(1, Math.min(this.items.size(), 4)));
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
            // GONE rather than INVISIBLE, so an empty panel takes no space.
            this.contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Refresh grid layout menu, Call {@code notifyDataSetChanged(...)} in {@link RecyclerView.Adapter}
     */
    public void refreshAdapter() {
        if (this.adapter == null) {
            this.adapter = new FunctionAdapter(this.activity);
        }
        // Rebinds every row from the entries last passed to setItems.
        this.adapter.notifyDataSetChanged();
    }
}
