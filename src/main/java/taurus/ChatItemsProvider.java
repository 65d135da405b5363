package taurus;

import android.app.Activity;

import java.util.List;

/**
 * A plug-in of the chat's bottom (multi-select) menu: gives the entries it adds to the menu of the
 * chat, each as a selection handler.
 */
public interface ChatItemsProvider {

    List<MessageSelectHandler> getItems(Activity activity, ChatContext2 chatContext);
}
