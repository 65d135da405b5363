package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashSet;
import java.util.Set;

/**
 * Fetches a group's icon when none is known locally: the conversation is read again from the
 * server, and the pages that listen to conversation changes show the icon it brings. One fetch
 * per group runs at a time.
 */
public final class GroupIconFetcher {

    private static final GroupIconFetcher INSTANCE = new GroupIconFetcher();

    private final Set<String> fetching = new HashSet<String>();

    private GroupIconFetcher() {
    }

    public static GroupIconFetcher getInstance() {
        return INSTANCE;
    }

    public void fetchIcon(final String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        synchronized (fetching) {
            if (!fetching.add(cid)) {
                return;
            }
        }
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                done(cid);
            }

            @Override
            public void onException(String code, String reason) {
                done(cid);
                Logger3.info("GroupIconFetcher", "fetch icon of " + cid + " failed, code=" + code + ", reason=" + reason);
            }

            @Override
            public void onProgress(Conversation conversation, int progress) {
            }
        }, cid, true);
    }

    private void done(String cid) {
        synchronized (fetching) {
            fetching.remove(cid);
        }
    }
}
