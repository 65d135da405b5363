package taurus;

import java.util.ArrayList;
import java.util.List;

/**
 * getStrings exposes selectedItems, not the full items list.
 */
public class SelectableListHolder implements StringListSource {
    public List<String> items = new ArrayList<>();
    public List<String> selectedItems = new ArrayList<>();

    @Override
    public List<String> getStrings() {
        return selectedItems;
    }
}
