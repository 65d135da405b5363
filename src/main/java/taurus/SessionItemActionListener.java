package taurus;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.ArrayList;

/**
 * What the rows of the conversation list ask of the page that holds them: its list, its data and
 * the actions a row starts (hide a read row, fold the read rows, remove a row).
 */
public interface SessionItemActionListener {

    ArrayList<DingtalkConversation> getConversations();

    /** Whether the list keeps its selection pinned below the headers. */
    boolean isSelectionPinned();

    /** A row was hidden by the given action; textView shows how many rows went with it. */
    void onConversationHidden(int action, boolean interactive, TextView textView, DingtalkConversation conversation);

    /** The read conversations are folded away (the list's pull-down action). */
    void onPutDown();

    int getStickyHeaderHeight();

    ListView getListView();

    void removeConversation(DingtalkConversation conversation);
}
