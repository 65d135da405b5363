package taurus;

import com.alibaba.dinggov.ui.components.events.IEventHandler;

import java.util.List;

/**
 * The options a caller opens the contact picker with (ContactSelectFacade.startContactSelect),
 * made by ContactSelectOptions.build(). Values never set keep their defaults: 0, false or null.
 */
public class ContactSelectBuilder<T> {

    /** 1 seeds a sort with the given order, 2 carries a merged selection on. */
    public final int sortType;
    /** The contacts to sort, in order. */
    public final List<T> contacts;
    public final boolean canGoBack;
    /** Receives the picker's events, such as the finished sort. */
    public final IEventHandler eventHandler;
    public final int selectMode;
    public final boolean sortable;
    public final boolean multiSelect;
    /** Contacts shown as selected when the picker opens. */
    public final List<T> selectedObjects;

    private ContactSelectBuilder(ContactSelectOptions<T> options) {
        this.sortType = options.sortType;
        this.contacts = options.contacts;
        this.canGoBack = options.canGoBack;
        this.eventHandler = options.eventHandler;
        this.selectMode = options.selectMode;
        this.sortable = options.sortable;
        this.multiSelect = options.multiSelect;
        this.selectedObjects = options.selectedObjects;
    }

    public static class ContactSelectOptions<T> {
        private int sortType;
        private List<T> contacts;
        private boolean canGoBack;
        private IEventHandler eventHandler;
        private int selectMode;
        private boolean sortable;
        private boolean multiSelect;
        private List<T> selectedObjects;

        public ContactSelectOptions<T> setSortType(int sortType) {
            this.sortType = sortType;
            return this;
        }

        public ContactSelectOptions<T> setContacts(List<T> contacts) {
            this.contacts = contacts;
            return this;
        }

        public ContactSelectOptions<T> setCanGoBack(boolean canGoBack) {
            this.canGoBack = canGoBack;
            return this;
        }

        public ContactSelectOptions<T> setEventHandler(IEventHandler eventHandler) {
            this.eventHandler = eventHandler;
            return this;
        }

        public ContactSelectOptions<T> setSelectMode(int selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public ContactSelectOptions<T> setSortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public ContactSelectOptions<T> setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public ContactSelectOptions<T> setSelectedObjects(List<T> selectedObjects) {
            this.selectedObjects = selectedObjects;
            return this;
        }

        public ContactSelectBuilder<T> build() {
            return new ContactSelectBuilder<>(this);
        }
    }
}
