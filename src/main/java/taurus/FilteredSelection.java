/*
 * Keeps the names of items that match a subclass filter and tells a SelectionListener whether they
 * are available, based on the latest value pushed by a ConstraintTracker. setItems rebuilds the
 * name list and stays registered with the tracker only while that list is non-empty.
 * onConstraintChanged stores the value and notifies again. Subclasses supply matches and
 * isAvailable.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public abstract class FilteredSelection<T> implements ConstraintListener<T> {
    private final List<String> selectedNames = new ArrayList<>();
    private SelectionListener listener;
    private ConstraintTracker<T> registry;
    private T value;

    protected FilteredSelection(ConstraintTracker<T> registry) {
        this.registry = registry;
    }

    public void setListener(SelectionListener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            notifyListener();
        }
    }

    public void setItems(List<ItemInfo> items) {
        selectedNames.clear();
        for (ItemInfo item : items) {
            if (matches(item)) {
                selectedNames.add(item.name);
            }
        }
        // An empty match list unregisters, so constraint changes stop arriving until a later
        // setItems finds matches.
        if (selectedNames.isEmpty()) {
            registry.removeListener(this);
        } else {
            registry.addListener(this);
        }
        notifyListener();
    }

    protected abstract boolean matches(ItemInfo item);

    public void clear() {
        if (!selectedNames.isEmpty()) {
            selectedNames.clear();
            registry.removeListener(this);
        }
    }

    protected abstract boolean isAvailable(T t);

    public boolean isSelected(String name) {
        T value = this.value;
        // Unlike notifyListener, this treats a null value as not selected.
        return value != null && isAvailable(value) && selectedNames.contains(name);
    }

    private void notifyListener() {
        if (!selectedNames.isEmpty() && listener != null) {
            T value = this.value;
            // Before any constraint arrives the value is null, which counts as matched. An empty
            // name list or a missing listener suppresses notification entirely.
            if (value == null || isAvailable(value)) {
                listener.onMatched(selectedNames);
            } else {
                listener.onNotMatched(selectedNames);
            }
        }
    }

    @Override
    public void onConstraintChanged(T t) {
        value = t;
        notifyListener();
    }

    public interface SelectionListener {
        void onNotMatched(List<String> list);

        void onMatched(List<String> list);
    }
}
