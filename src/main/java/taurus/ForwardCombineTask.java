/*
 * Forwards a set of messages as one combined message into a target conversation, labelling each
 * sender by a display name. Before combining, sender ids are resolved to names: group nicknames
 * first, then user profile nicks for the rest. The combine request is then sent to the message
 * service. A name-lookup failure still lets the forward proceed with whatever names were found.
 * The combine outcome is reported back through the pending task's callback.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.model.ContentModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ForwardCombineTask extends BaseTask2<Message> {

    @Override
    public void execute(PendingTask task) {
        // The plain entry point forwards with no extra content models.
        executeWithContent(task, null);
    }

    /**
     * Checks run in order: null tasks are dropped silently, invalid tasks get the default error,
     * and tasks that are not PendingForward get a type error. Only after that does name resolution
     * begin.
     */
    public void executeWithContent(final PendingTask task, final Map<String, ContentModel> contents) {
        if (task == null) {
            return;
        }
        if (!task.isValid()) {
            rejectInvalid(task);
            return;
        }
        if (!(task instanceof PendingForward)) {
            reportError(task, "Params must be ForwardCombineParams");
            return;
        }
        final PendingForward pending = (PendingForward) task;
        resolveSenderNames(pending, new Callback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                onNamesResolved(data);
            }

            @Override
            public void onProgress(Map<String, String> data, int progress) {
                onNamesProgress(data, progress);
            }

            // If name resolution reports a failure, the forward still goes ahead, just without
            // sender names.
            @Override
            public void onException(String code, String reason) {
                combineForward2(pending, null, contents);
                TraceUtil.recordTrace("im", "ForwardCombineTask", StringUtils3.join("ForwardCombineTask", "getSenderNames failed, code=", code, ", reason=", reason));
            }

            public void onNamesResolved(Map<String, String> data) {
                combineForward2(pending, data, contents);
            }

            public void onNamesProgress(Map<String, String> data, int progress) {
            }
        });
    }

    /**
     * The target is the pending task's conversation, not the source messages' conversation. The
     * names map may be null.
     */
    private void combineForward2(final PendingForward pending, final Map<String, String> names, final Map<String, ContentModel> contents) {
        String targetId = pending.conversation.conversationId();
        IMEngine.getIMService(MessageService.class).combineForward((List) pending.messages, targetId, names, contents, new SendNameAppenderImpl(), new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
                onMessageCombined(data);
            }

            @Override
            public void onProgress(Message data, int progress) {
                onMessageProgress(data, progress);
            }

            @Override
            public void onException(String code, String reason) {
                // A combine failure is passed to the task's callback with the service's own code
                // and reason.
                reportException(pending, code, reason);
                TraceUtil.recordTrace("im", "ForwardCombineTask", StringUtils3.join("ForwardCombineTask", "forward failed, code=", code, ", reason=", reason));
            }

            public void onMessageCombined(Message message) {
                reportSuccess(pending, message);
            }

            public void onMessageProgress(Message message, int progress) {
            }
        });
    }

    private void resolveSenderNames(final PendingForward pending, final Callback<Map<String, String>> callback) {
        // Builds the distinct sender ids in first-seen order. For example, senders 10, 20, 10 give
        // [10, 20].
        int mapSize = pending.messages.size();
        final ArrayList<Long> uids = new ArrayList<>(mapSize);
        for (Message message : pending.messages) {
            if (!uids.contains(Long.valueOf(message.senderId()))) {
                uids.add(Long.valueOf(message.senderId()));
            }
        }
        // Starts as every sender and shrinks as group nicknames are found; only the ids still left
        // go to the profile lookup.
        final ArrayList<Long> unknowUids = new ArrayList(uids);
        final HashMap<String, String> names = new HashMap<>(mapSize);
        // Requires at least one message; the conversation of the first message decides whether
        // group nicknames are tried.
        Conversation conversation = pending.messages.get(0).conversation();
        // In group conversations the group nickname is preferred; the remaining senders fall back to profile nicks
        if (conversation != null && conversation.type() == 2) {
            Iterator it = uids.iterator();
            while (it.hasNext()) {
                long uid = ((Long) it.next()).longValue();
                // Looks up each sender's group nickname synchronously. Senders with no nickname or
                // an empty one stay in unknowUids.
                GroupNickObject groupNick = IMEngine.getIMService(GroupNickService.class).getGroupNickSync(conversation.conversationId(), uid, true);
                if (groupNick != null && !TextUtils.isEmpty(groupNick.getGroupNick())) {
                    // Names are keyed by the nickname's open id as a string, the same key form the
                    // profile results use (uid as a string).
                    names.put(String.valueOf(groupNick.getOpenId()), groupNick.getGroupNick());
                    unknowUids.remove(Long.valueOf(uid));
                }
            }
        }
        // When every sender had a group nickname, success is reported at once and no profile
        // request is made. With senders [10, 20] both nicknamed, only group names are used.
        if (unknowUids.size() <= 0) {
            if (callback != null) {
                callback.onSuccess(names);
                return;
            }
            return;
        }
        // Fetches profiles only for senders that lack a group nickname.
        ContactInterface.getInterfaceImpl().getUserProfileList(unknowUids, new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                onUserProfilesReceived(data);
            }

            public void onUserProfilesReceived(List<UserProfileObject> data) {
                if (data != null) {
                    for (UserProfileObject user : data) {
                        // Profiles with an empty nick add nothing, so those senders are absent
                        // from the names map.
                        if (!TextUtils.isEmpty(user.nick)) {
                            names.put(String.valueOf(user.uid), user.nick);
                        }
                    }
                }
                if (callback != null) {
                    callback.onSuccess(names);
                }
            }

            // A profile lookup failure is still reported as success, carrying the group nicknames
            // gathered so far, so the forward continues with partial names.
            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onSuccess(names);
                }
                TraceUtil.recordTrace("im", "getUserProfileList", StringUtils3.join("getUserProfileList failed, code=", code, ", reason=", reason));
            }

            @Override
            public void onProgress(List<UserProfileObject> data, int progress) {
            }
        });
    }
}
