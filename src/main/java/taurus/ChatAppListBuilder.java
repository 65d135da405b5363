/*
 * Base for building the list of add-app buttons. Subclasses supply entries through loadEntries and
 * extra filters through addFilters. buildList sorts the entries, prepares every filter for the
 * current conversation, then keeps the button of each entry that is enabled and accepted by all
 * filters. Filters are registered once in the constructor, EntryKeyFilter first. Ordering comes
 * from orderTable, keyed by micro-app id, custom-URL label or entry type, with unknown entries
 * placed last.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class ChatAppListBuilder {
    protected final Activity activity;
    protected final ChatContext context;
    /**
     * Holds the filters, not the app entries, in registration order.
     */
    private List<ChatAppFilter> entries;
    private final Comparator<ChatAppEntry> comparator = new Comparator<ChatAppEntry>() {
        @Override
        public int compare(ChatAppEntry lhs, ChatAppEntry rhs) {
            return compareEntries(lhs, rhs);
        }

        public int compareEntries(ChatAppEntry lhs, ChatAppEntry rhs) {
            // Ascending order: an entry with order 2 sorts before one with the default 1000.
            return orderOf(lhs) - orderOf(rhs);
        }
    };

    public ChatAppListBuilder(Activity activity, ChatContext chatContext) {
        this.activity = activity;
        this.context = chatContext;
        // addFilters is called from here, before any subclass field initializer has run, so
        // overrides may use only activity and context.
        init();
    }

    private void init() {
        entries = new ArrayList<ChatAppFilter>();
        addFilter(new EntryKeyFilter());
        addFilters();
    }

    protected void addFilter(ChatAppFilter filter) {
        if (filter == null) {
            return;
        }
        entries.add(filter);
    }

    public final List<AddAppButton> buildList() {
        List<ChatAppEntry> entries = loadEntries();
        // Sorting happens before filtering, and subclasses may replace it with a no-op.
        sortEntries(entries);
        List<AddAppButton> ret = new ArrayList<AddAppButton>();
        for (ChatAppFilter filter : this.entries) {
            if (filter != null) {
                filter.prepare(context.getConversation());
            }
        }
        for (ChatAppEntry appEntry : entries) {
            // Null entries and entries without a button are dropped before any filter is asked.
            if (appEntry != null && appEntry.addAppButton != null && passesFilters(appEntry)) {
                ret.add(appEntry.addAppButton);
            }
        }
        return ret;
    }

    protected abstract List<ChatAppEntry> loadEntries();

    protected abstract void addFilters();

    protected void addExtraEntries(List<ChatAppEntry> items) {
        if (context.getExtraEntryProvider() != null) {
            List<ChatAppEntry> addEntries = context.getExtraEntryProvider().provide(activity);
            if (addEntries != null) {
                items.addAll(addEntries);
            }
        }
    }

    protected void addMicroApps(List<ChatAppEntry> items) {
        Conversation conversation = context.getConversation();
        List<MicroAPPObject> microAppList = IMInterface.getInterfaceImpl().getMicroAppList(conversation);
        if (microAppList == null) {
            return;
        }
        for (MicroAPPObject microApp : microAppList) {
            if (microApp != null) {
                items.add(createMicroApp(microApp));
            }
        }
    }


    protected ChatAppEntry createMicroApp(MicroAPPObject microApp) {
        return new MicroAppEntry(activity, context, microApp);
    }

    // 是否通过过滤器
    private boolean passesFilters(ChatAppEntry appEntry) {
        // The entry's own isEnabled check runs before any filter, and the first rejecting filter
        // ends the check.
        if (!appEntry.isEnabled()) {
            return false;
        }
        for (ChatAppFilter filter : this.entries) {
            if (filter != null) {
                if (!filter.isAllowed(context.getConversation(), appEntry)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void sortEntries(List<ChatAppEntry> entries) {
        Collections.sort(entries, comparator);
    }

    protected int orderOf(ChatAppEntry entry) {
        Map<Object, Integer> orderMap = orderTable();
        // With no table every entry gets 0, and the stable Collections.sort keeps the loaded
        // order.
        if (orderMap == null) {
            return 0;
        }

        final int OTHER_ORDER = 1000;

        if (entry == null) {
            return OTHER_ORDER;
        }

        Integer order = null;

        // Lookup falls through: a micro app missing by appId tries the next keys, and an entry
        // matching none gets 1000, for example a custom URL entry whose label is absent and whose
        // type is unmapped.
        if (entry instanceof MicroAppEntry) { // 1, 使用appId来排序
            MicroAppEntry microAppEntry = (MicroAppEntry) entry;
            order = orderMap.get(microAppEntry.getMicroApp().appId);
        }

        if (order == null && entry instanceof CustomUrlAppEntry) { // 2, 使用label来排序
            CustomUrlAppEntry customUrlAppEntry = (CustomUrlAppEntry) entry;
            order = orderMap.get(customUrlAppEntry.getLabel());
        }

        if (order == null && entry.entryType != null) { // 3, 使用EntryType来排序
            order = orderMap.get(entry.entryType);
        }

        return order != null ? order : OTHER_ORDER;
    }

    // 默认返回null，表示无需排序
    protected Map<Object, Integer> orderTable() {
        return null;
    }

}
