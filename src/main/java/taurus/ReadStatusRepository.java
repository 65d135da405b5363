/*
 * Produces, as a cold Observable subscribed on the io scheduler, the readers and non-readers of
 * one message. fetchReadStatus parses the id, asks the message service for the local message, then
 * asks that message for its receivers; split sorts them by read status and names each through
 * profiles, which merges the users the user service holds with a server query for the rest. Each
 * failure along the chain ends the stream with onError, and success emits exactly one
 * ReadUnReadResult followed by onComplete.
 */
package taurus;

import com.alibaba.taurus.im.unread.ReadUnReadListModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.MessageService;
import com.alibaba.wukong.im.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads who has read a chat message and who has not: the message from the IM engine's local
 * store, then its receivers with their read status, named by the user service (off the main
 * thread: the server may be asked).
 */
public class ReadStatusRepository {

    /**
     * Nothing runs until subscription, and each subscriber repeats the whole lookup; messageId
     * must parse as a decimal long.
     */
    public Observable<ReadUnReadResult> fetchReadStatus(final String cid, final String messageId) {
        return Observable.create(new ObservableOnSubscribe<ReadUnReadResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ReadUnReadResult> emitter) {
                MessageService messageService = IMEngine.getIMService(MessageService.class);
                long mid;
                // The id is checked before the service, so a malformed id is reported as
                // IllegalArgumentException even when no message service is available.
                try {
                    mid = Long.parseLong(messageId);
                } catch (NumberFormatException e) {
                    emitter.onError(new IllegalArgumentException("invalid message id: " + messageId));
                    return;
                }
                if (messageService == null) {
                    emitter.onError(new IllegalStateException("no message service"));
                    return;
                }
                // Only the local store is read, with a one-element id list, and only the first
                // returned message is used.
                messageService.getLocalMessages(cid, Collections.singletonList(mid), new Callback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // An empty or null answer, or a null first entry, becomes a not-found
                        // error rather than an empty result.
                        if (messages == null || messages.isEmpty() || messages.get(0) == null) {
                            emitter.onError(new IllegalStateException("message not found: " + messageId));
                            return;
                        }
                        // The receivers arrive through a second asynchronous callback, and the
                        // result is emitted from inside it, so onNext and onComplete come only
                        // after they are known.
                        messages.get(0).messageReceivers(new Callback<List<MessageReceiver>>() {
                            @Override
                            public void onSuccess(List<MessageReceiver> receivers) {
                                emitter.onNext(split(receivers));
                                emitter.onComplete();
                            }

                            @Override
                            public void onException(String code, String reason) {
                                // Engine failures carry code and reason joined as "code: reason"
                                // in the exception message.
                                emitter.onError(new IllegalStateException(code + ": " + reason));
                            }

                            // Progress reports are ignored; only the list handed to onSuccess is
                            // emitted.
                            @Override
                            public void onProgress(List<MessageReceiver> receivers, int progress) {
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String reason) {
                        emitter.onError(new IllegalStateException(code + ": " + reason));
                    }

                    @Override
                    public void onProgress(List<Message> messages, int progress) {
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The receivers split into readers and non-readers, each under the name and avatar the user
     * service holds for them (the engine's receivers carry only their ids).
     */
    private static ReadUnReadResult split(List<MessageReceiver> receivers) {
        // A null receiver list yields a result with two empty lists and no label.
        ReadUnReadResult result = new ReadUnReadResult();
        if (receivers == null) {
            return result;
        }
        // Profiles are fetched once for all receivers before the loop, so the user service is
        // asked at most twice per call rather than once per receiver.
        Map<String, com.alibaba.taurus.user.interfaze.model.User> profiles = profiles(receivers);
        for (MessageReceiver receiver : receivers) {
            // Receivers without an engine user are skipped, so the two lists together can hold
            // fewer entries than there are receivers.
            User user = receiver == null ? null : receiver.user();
            if (user == null) {
                continue;
            }
            // Keys are the decimal string of the open id, e.g. open id 1001 looks up "1001",
            // matching the accountId keys of the profile map.
            String uid = String.valueOf(user.openId());
            com.alibaba.taurus.user.interfaze.model.User profile = profiles.get(uid);
            // The profile's name and avatar win; each falls back on its own to the engine user's
            // nickname or avatar when the profile or that field is null. The name fills both name
            // slots of the model, and the last argument is null.
            String name = profile != null && profile.name != null ? profile.name : user.nickname();
            ReadUnReadListModel model = new ReadUnReadListModel(uid, name, name,
                    profile != null && profile.avatar != null ? profile.avatar : user.avatar(), null);
            // Any status other than READ, including null, puts the receiver in the unread list.
            if (receiver.readStatus() == Message.ReadStatus.READ) {
                result.readList.add(model);
            } else {
                result.unreadList.add(model);
            }
        }
        return result;
    }

    /** The receivers' users by id: those the user service holds, then the rest asked of the server. */
    private static Map<String, com.alibaba.taurus.user.interfaze.model.User> profiles(List<MessageReceiver> receivers) {
        Map<String, com.alibaba.taurus.user.interfaze.model.User> profiles = new HashMap<>();
        // Without a user service the map stays empty and split falls back to the engine's own
        // names and avatars.
        UserRepository userService = TaurusSdk.getService(UserRepository.class);
        if (userService == null) {
            return profiles;
        }
        List<String> uids = new ArrayList<>();
        for (MessageReceiver receiver : receivers) {
            if (receiver != null && receiver.user() != null) {
                uids.add(String.valueOf(receiver.user().openId()));
            }
        }
        List<com.alibaba.taurus.user.interfaze.model.User> users = new ArrayList<>();
        // First pass: the users the service already holds for these ids.
        List<com.alibaba.taurus.user.interfaze.model.User> local = userService.getUsers(uids);
        if (local != null) {
            users.addAll(local);
        }
        for (com.alibaba.taurus.user.interfaze.model.User user : users) {
            // Ids answered locally are dropped so only the rest go to the server; when all were
            // found, no query is made.
            uids.remove(user.accountId);
        }
        if (!uids.isEmpty()) {
            // Page size 4096: the user service reads what it holds, then asks the server for the rest.
            ServiceResult<List<com.alibaba.taurus.user.interfaze.model.User>> remote = userService.queryUsers(
                    new StaffQuery.StaffQueryBuilder().ids(uids).pageSize(4096).build());
            if (remote != null && remote.data != null) {
                users.addAll(remote.data);
            }
        }
        // Remote users are added after local ones, so for a repeated accountId the later entry
        // overwrites the earlier; users without an accountId are left out.
        for (com.alibaba.taurus.user.interfaze.model.User user : users) {
            if (user != null && user.accountId != null) {
                profiles.put(user.accountId, user);
            }
        }
        return profiles;
    }
}
