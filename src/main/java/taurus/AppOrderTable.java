package taurus;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Positions of the chat "+" panel entries, keyed as ChatAppListBuilder.orderOf looks them up
 * (here by entry type); lower comes first. DEFAULT_ORDER keeps the types in their declared order;
 * ALT_ORDER, the new order, puts the apps (micro apps and custom entries) ahead of the built-in
 * tools.
 */
public final class AppOrderTable {

    public static final Map<Object, Integer> DEFAULT_ORDER;

    public static final Map<Object, Integer> ALT_ORDER;

    static {
        Map<Object, Integer> defaultOrder = new HashMap<>();
        Map<Object, Integer> altOrder = new HashMap<>();
        ConversationPlusConfig.EntryType[] types = ConversationPlusConfig.EntryType.values();
        altOrder.put(ConversationPlusConfig.EntryType.MicroAPP, 0);
        altOrder.put(ConversationPlusConfig.EntryType.Custom, 1);
        for (ConversationPlusConfig.EntryType type : types) {
            defaultOrder.put(type, type.ordinal());
            if (!altOrder.containsKey(type)) {
                altOrder.put(type, 2 + type.ordinal());
            }
        }
        DEFAULT_ORDER = Collections.unmodifiableMap(defaultOrder);
        ALT_ORDER = Collections.unmodifiableMap(altOrder);
    }

    private AppOrderTable() {
    }
}
