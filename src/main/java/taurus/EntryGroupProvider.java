/*
 * Base for providers that return a list of chat panel entries as one group.
 */
package taurus;

import java.util.List;

public abstract class EntryGroupProvider {

    public abstract List<ChatPanelEntry> getItems();
}
