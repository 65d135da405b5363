/*
 * Keeps track of the create-chat panel inside a caller-owned, mutable list of select panels, so
 * that it can be taken out and later put back at the front. The constructor records the matching
 * panel and whether one existed. removeCreateChat and restoreCreateChat then edit that same list
 * instance in place, so the caller sees the changes.
 */
package taurus;

import com.alibaba.taurus.contactselect.components.home.panel.Panels;
import com.alibaba.taurus.contactselect.models.SelectPanelModel;

import java.util.List;

public class CreateChatPanelManager {
    public SelectPanelModel createChatPanel;
    public boolean hasCreateChat;
    public List<SelectPanelModel> panels;

    public CreateChatPanelManager(List<SelectPanelModel> panels) {
        this.panels = panels;

        if (panels != null) {
            for (SelectPanelModel temp : panels) {
                // If several panels match, the last one in the list is the one remembered.
                if (temp.panelType.equals(Panels.CREATE_CHAT.code)) {
                    hasCreateChat = true;
                    createChatPanel = temp;
                }
            }
        }
    }

    public void restoreCreateChat() {
        if (panels == null) {
            return;
        }
        for (SelectPanelModel temp : panels) {
            if (temp.panelType.equals(Panels.CREATE_CHAT.code)) {
                return;
            }
        }
        // A panel is re-inserted at index 0 only if one was seen at construction and none is
        // present now, so repeated restores never add duplicates.
        if (hasCreateChat && createChatPanel != null) {
            panels.add(0, createChatPanel);
        }
    }

    public void removeCreateChat() {
        if (panels == null) {
            return;
        }
        for (SelectPanelModel temp : panels) {
            if (temp.panelType.equals(Panels.CREATE_CHAT.code)) {
                // Returning right after the removal stops the loop from going on over a list it
                // has just changed; only the first match is removed.
                panels.remove(temp);
                return;
            }
        }
    }
}
