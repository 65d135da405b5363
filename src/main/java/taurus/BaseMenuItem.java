/*
 * Base for the conversation-list long-press menu items, which either wrap another SortableAction
 * and forward calls to it or are subclassed to supply their own title, enabled state and click
 * action. The menu owner hands each item an ItemData through setData; the subclasses read
 * this.data without a null check, so setData has to come before getTitle, isCheckable or attach.
 * With no wrapped action, the forwarding methods do nothing or return null, and isCheckable
 * returns true.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

public class BaseMenuItem extends SortableAction {
    protected ItemData data;
    /**
     * Set only by the one-argument constructor; it stays null for subclasses built with the
     * no-argument constructor, which then use the fallback results.
     */
    private SortableAction wrapped;

    public void setData(ItemData data) {
        this.data = data;
    }

    /**
     * Returns the wrapped action's key, not a separate title, and null when nothing is wrapped.
     */
    public CharSequence getTitle() {
        SortableAction sortableAction = this.wrapped;
        if (sortableAction != null) {
            return sortableAction.getKey();
        }
        return null;
    }

    @Override
    public void bindMenuData(MenuContext2 data2) {
        SortableAction sortableAction = this.wrapped;
        if (sortableAction != null) {
            sortableAction.bindMenuData(data2);
        }
    }

    @Override
    public boolean isCheckable() {
        SortableAction sortableAction = this.wrapped;
        if (sortableAction != null) {
            return sortableAction.isCheckable();
        }
        // With no wrapped action the item counts as enabled, so subclasses that do not override
        // this are always shown as usable.
        return true;
    }

    @Override
    public String getKey() {
        SortableAction sortableAction = this.wrapped;
        if (sortableAction != null) {
            return sortableAction.getKey();
        }
        return null;
    }

    @Override
    public void attach(Activity activity) {
        SortableAction sortableAction = this.wrapped;
        if (sortableAction != null) {
            sortableAction.attach(activity);
        }
    }

    public BaseMenuItem() {
    }

    public BaseMenuItem(SortableAction menuItem) {
        this.wrapped = menuItem;
    }

    /**
     * Per-row state the menu owner fills in before the item is shown: the conversation it acts on,
     * its display title, and the flags that the subclasses' isCheckable checks read.
     */
    public static class ItemData {
        public boolean canMove;
        public Conversation conversation;
        public boolean inCategory;
        public String title;
        /** The list is the secret (burn-after-reading) list. */
        public boolean isSecretMode;
        /** The efficient-mode actions may be offered. */
        public boolean showEfficientActions;
    }
}
