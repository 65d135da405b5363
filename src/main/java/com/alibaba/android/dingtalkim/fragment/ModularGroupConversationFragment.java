package com.alibaba.android.dingtalkim.fragment;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.fragments.GroupConversationFragment;

/**
 * The group list of ModularGroupConversationActivity. Its search results share this list's
 * selection: they choose and unchoose groups here and ask it which groups are chosen or fixed.
 */
public class ModularGroupConversationFragment extends GroupConversationFragment {

    public void addSelectedConversation(DingtalkConversation conversation) {
        selectConversation(conversation);
    }

    public void removeSelectedConversation(DingtalkConversation conversation) {
        if (isConversationSelected(conversation)) {
            toggleConversation(conversation);
        }
    }

    /** Shown checked before the user chose it: fixed, picked before the list opened or in the recipients bar. */
    public boolean isConversationPreSelected(DingtalkConversation conversation) {
        return isConversationChecked(conversation) && !isConversationSelected(conversation);
    }
}
